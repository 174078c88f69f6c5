/*
 * Presents a menu for using a local audio file as phone, alarm, SMS or contact ring, applies the
 * choice through RingSetHelper, and sends SetLocalRingRequest records for sets, cancels and each
 * showing of the menu. A phone, alarm or SMS click stores an action code and applies the ring. The
 * menu's dismissal then lets onDismiss turn that code into a ContactRingSetter operation, or
 * reopen the menu when permission was needed. On dual-SIM devices the phone and SMS options first
 * show a SetTypeDialog, whose dismissal supplies the final action. The contact option reads
 * contacts under a cancelable progress dialog, then opens SetSpecialRingActivity with the list.
 */
package com.iflytek.control.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.iflytek.control.OnTimeoutListener;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.protocol.HttpRequestSender;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult.RingResItem;
import com.iflytek.http.protocol.setlocalringbyid.SetLocalRingRequest;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.ConfigManager;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.data.RingDataStore;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.helper.SetRingResultCallback;
import com.iflytek.ui.setring.SetSpecialRingActivity;
import com.iflytek.utility.ClickStatistics;
import com.iflytek.utility.AudioUtils;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactListHelper;
import com.iflytek.utility.ContactsReader;
import com.iflytek.utility.IntParser;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.RequestSender;
import com.iflytek.utility.RingSetHelper;
import com.iflytek.utility.internal.DualSimChecker;

import java.io.File;
import java.util.List;

public class SetLocalRingDialog implements DialogInterface.OnCancelListener,DialogInterface.OnDismissListener,View.OnClickListener,
        OnTimeoutListener{
    /**
     * 设置的资源ID
     */
    protected String resId;
    /**
     * 设置的资源名称
     */
    protected String resName;
    /**
     * 设置资源的文件路径
     */
    protected String path;
    /**
     * 设置资源的名字
     */
    protected String name;
    /**
     * Clip length passed to every RingSetHelper call. initDuration fills it and it is never
     * negative after that.
     */
    protected long duration=0;

    /**
     * 上下文
     */
    protected Activity activity;
    protected BaseFragment fragment;
    /**
     * 处理消息
     */
    protected Handler handler;
    /**
     *  设置的动作
     */
    protected int action=-1;
    protected TimeoutDialog progressDialog;

    /**
     * Gates reportSetRecord and syncCancelRecord. It is assigned only here, so both always send.
     */
    private boolean enabled=true;
    /**
     * 是否已经设置过铃声
     */
    protected boolean hasSet=false;

    /**
     * Kept so that onCancel can stop a read still in progress; it is cleared there.
     */
    private ContactsReader contactsReader;
    /**
     * Passed to startActivityForResult when opening SetSpecialRingActivity.
     */
    private int requestCode=0;
    /**
     * Forwarded to each ContactRingSetter. Together with the dialog identity check in onDismiss,
     * it must be true for onDefaultDismiss to run.
     */
    protected boolean dismissCallback=true;
    protected Dialog dialog;
    protected View ringLayout, alarmLayout, smsLayout, contactLayout, cancelView;
    private SetResultListener resultListener;
    protected OnRingSetListener ringSetListener;
    /**
     * 铃声的项目
     */
    protected RingResItem ringItem;


    /**
     * Shared by the phone and SMS pickers: created once with the first type, then retargeted with
     * setType.
     */
    SetTypeDialog setTypeDialog;

    /**
     * Leaves every field at its default, so buildDialog returns early on the null activity until
     * the fields are filled.
     */
    public SetLocalRingDialog(){}

    public SetLocalRingDialog(Activity activity, BaseFragment fragment,int requestCode, RingResItem info, String resId, String resName,
                              String path, String name, Handler handler, OnRingSetListener ringSetListener){
        this.activity=activity;
        this.fragment=fragment;
        this.requestCode=requestCode;
        this.path=path;
        this.name=name;
        this.handler=handler;
        this.resId=resId;
        this.resName=resName;
        this.ringSetListener=ringSetListener;
        this.ringItem=info;
        // Called after ringItem and path are assigned, because it reads both.
        initDuration();
        MyApplication.getInstance().setLoginRequiredFlag(true);
    }

    public void setResultListener(SetResultListener resultListener) {
        this.resultListener = resultListener;
    }
    /**
     * 设置联系人铃声
     * @param info
     */
    public void setContactRing(ContactInfo info){
        // Operation 3 is used only here; the dismiss path uses operations 0, 1, 2, 4 and 5.
        startContactTask(3,info);
    }

    /**
     * 启动联系人相关的铃声设置任务
     * @param operation
     * @param info
     */
    private void startContactTask(int operation,ContactInfo info){
        ContactRingSetter setter=new ContactRingSetter(activity,operation,info,ringSetListener,dismissCallback);
        setter.execute();
    }
    protected void showProgressDialog(boolean cancel,int timeout,int param){
        // Any earlier progress dialog is closed first, so at most one is tracked in
        // progressDialog.
        dismissProgress();
        progressDialog = new TimeoutDialog(activity);
        // The tag comes back as param in onTimeout; both the cancel and the timeout callbacks land
        // in this class.
        progressDialog.setTag(param);
        progressDialog.setCancelable(cancel);
        progressDialog.setTimeout(timeout);
        progressDialog.setOnCancelListener(this);
        progressDialog.setOnTimeoutListener(this);
        progressDialog.show();
    }

    protected void setRingFromPath(String path){
        File file=new File(path);
        // A missing file only shows a toast: action keeps its value and the menu stays open.
        if(!file.exists()){
            Toast.makeText(activity, R.string.no_file_insdcard, Toast.LENGTH_LONG).show();
            return;
        }
        // Each handled branch raises hasSet and sends one report. A RESULT_NEED_PERMISSION result
        // switches action to 7, so the dismiss below reopens the menu instead of starting a
        // contact task. Action values outside 1 to 5 go straight to the dismiss.
        switch(action){

            case 1:
            case 2:
                setRingtone(action,path);
                break;
            case 3:
                int result=RingSetHelper.setAlarmRing(activity, path, name, duration, false);
                if(RingSetHelper.RESULT_OK==result){
                    if(resultListener!=null){
                        resultListener.onSetSuccess(action);
                    }
                }else if(RingSetHelper.RESULT_FAILED==result){
                    if(resultListener!=null){
                        resultListener.onSetFailed(action);
                    }
                }else if(RingSetHelper.RESULT_NEED_PERMISSION==result){
                    // 对话框关闭后重新显示
                    action = 7;
                }
                ClickStatistics.record(activity, "set_alarmring");
                ClickStatistics.record(activity, "click_set_alarm");
                // Reported before hasSet is raised, so a first alarm set goes out without
                // setOverride(false).
                reportSetRecord("1");
                hasSet=true;
                break;
            case 4:
            case 5:
                setSmsRing(action,path);
                break;
        }
        // This fires onDismiss, which reads the action code to choose the follow-up step.
        dialog.dismiss();
    }
    /**
     * 设置来电铃声
     * @param type
     * @param path
     */
    private void setRingtone(final int type,final String path){
        // Raised before reportSetRecord runs, so phone ring reports always carry
        // setOverride(false).
        hasSet=true;
        // Starts as failure, so a type other than 1 or 2 ends in onSetFailed.
        int result=RingSetHelper.RESULT_FAILED;
        if(type==1){
            result=RingSetHelper.setPhoneRing(activity, path, name, duration, false);
        }else if(type==2){
            result=RingSetHelper.setSecondPhoneRing(activity, path, name, duration, false);
        }

        if(RingSetHelper.RESULT_OK==result){
            // Only a successful phone ring refreshes RingDataStore; alarm and SMS successes do
            // not.
            RingDataStore.getInstance().refresh();
            if(resultListener!=null){
                // action is passed rather than type. They match here, because setRingFromPath
                // passes action as type.
                resultListener.onSetSuccess(action);
            }
        }else if(RingSetHelper.RESULT_FAILED==result){
            if(resultListener!=null){
                resultListener.onSetFailed(action);
            }
        }else if(RingSetHelper.RESULT_NEED_PERMISSION==result){
            action = 7;
        }
        ClickStatistics.record(activity, "set_phonering");
        ClickStatistics.record(activity, "click_set_phonering");
        reportSetRecord("0");
    }
    /**
     * 设置短信铃声
     * @param type
     * @param path
     */
    private void setSmsRing(final int type,final String path){
        // Starts as failure, so a type other than 4 or 5 ends in onSetFailed.
        int result=RingSetHelper.RESULT_FAILED;
        if(type==4){
            result=RingSetHelper.setSmsRing(activity, path, name, duration, false);
        }else if(type==5){
            result=RingSetHelper.setSecondSmsRing(activity, path, name, duration, false);
        }

        if(RingSetHelper.RESULT_OK==result){
            if(resultListener!=null){
                resultListener.onSetSuccess(action);
            }
        }else if(RingSetHelper.RESULT_FAILED==result){
            if(resultListener!=null){
                resultListener.onSetFailed(action);
            }
        }else if(RingSetHelper.RESULT_NEED_PERMISSION==result){
            action = 7;
        }
        ClickStatistics.record(activity, "set_smsring");
        ClickStatistics.record(activity, "click_set_sms");
        reportSetRecord("2");
        hasSet=true;
    }
    protected void buildDialog(){
        // With a missing or finishing activity no dialog is built. dialog then stays null and
        // showDialog skips the show.
        if(activity==null || activity.isFinishing()){
            return;
        }

        View contentView = LayoutInflater.from(activity).inflate(R.layout.set_local_ring_dialog,
                null);
        ringLayout = contentView.findViewById(R.id.set_ring_layout);
        ringLayout.setOnClickListener(this);
        alarmLayout = contentView.findViewById(R.id.set_alarm_layout);
        alarmLayout.setOnClickListener(this);
        smsLayout = contentView.findViewById(R.id.set_sms_layout);
        smsLayout.setOnClickListener(this);
        contactLayout = contentView.findViewById(R.id.set_contact_layout);
        contactLayout.setOnClickListener(this);

        cancelView = contentView.findViewById(R.id.dlg_cancel);
        cancelView.setOnClickListener(this);

        // LocalRingDialog's onDismissAction puts action back to -1.
        dialog = new LocalRingDialog(this, activity);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialog_pop_anim);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The menu's dismissal drives the follow-up work in onDismiss.
        dialog.setOnDismissListener(this);

        // Each build adds the file to the media library; the result is only logged.
        int result=RingSetHelper.addToMediaLibrary(activity, path, name, duration, false);
        if(RingSetHelper.RESULT_OK==result){
            LogUtil.log("devuser","加入媒体库成功");
        }else{
            LogUtil.log("devuser","加入媒体库失败");
        }

    }
    public void showDialog(){
        // Built on the first call. If buildDialog bailed out, the build is tried again on the next
        // call.
        if(dialog==null){
            buildDialog();
        }

        // Runs on every call, even when the activity is finishing and nothing is shown.
        syncCancelRecord();
        if(dialog != null && activity != null && !activity.isFinishing()) {
            dialog.show();
        }
    }
    protected void initDuration(){
        if(ringItem!=null){
            duration=ringItem.getRingItemDuration();
        }

        //没有时长，根据文件得到
        if(duration<=0){
            duration=AudioUtils.getDuration(path);
        }
        //时长为负，则记0
        if(duration<0){
            duration = 0;
        }
    }
    public boolean isDialogShowing(){
        return dialog==null?false:dialog.isShowing();
    }
    public void dismissDialog(){
        if(dialog!=null){
            dialog.dismiss();
        }
    }
    protected void dismissProgress(){
        if(progressDialog!=null){
            progressDialog.dismiss();
            progressDialog=null;
        }
    }
    public void resetAction(){
        this.action=-1;
    }
    /**
     * 上传设置记录，包括取消操作
     * @param type 操作类型
     */
    private void reportSetRecord(String type){
        // Nothing is sent when resId is null. type is the record code: 0 for phone or contact
        // ring, 1 for alarm, 2 for SMS, 4 for cancel. The callback gets it parsed to an int, or -1
        // if it is not numeric.
        if(enabled){
            if(resId!=null){
                ConfigInfo configInfo=ConfigManager.getInstance().getConfigInfo();
                SetLocalRingRequest request=new SetLocalRingRequest(configInfo.getUserId(),
                        resId, resName, type, null, null);
                if(hasSet){
                    request.setOverride(false);
                }
                RequestSender requestSender = MyApplication.getInstance().getRequestSender();
                // Without a request sender the record is dropped.
                if(requestSender!=null){
                    requestSender.send(request, null, null, new SetRingResultCallback(IntParser.parseInt(type, -1)));
                }
            }
        }
    }
    /**
     * Unlike reportSetRecord, this does not check resId, and it sends through HttpRequestSender
     * instead of the request sender.
     */
    private void syncCancelRecord(){
        if(enabled){
            // Counted and reported on every showDialog call, with record type 4 and override off.
            MyApplication.getInstance().increasePlayCount();
            ConfigInfo configInfo=ConfigManager.getInstance().getConfigInfo();
            SetLocalRingRequest request=new SetLocalRingRequest(configInfo.getUserId(),
                    resId, resName, "4", null, null);
            request.setOverride(false);
            HttpRequestSender.send(request, null, request.getPostContent(), activity);
        }
    }

    void onContactsLoaded(List contacts) {
        // The progress dialog closes whatever the outcome; a null or empty list only shows a
        // toast.
        dismissProgress();
        if(contacts!=null && !contacts.isEmpty()) {
            startSpecialRingActivity(contacts);
        } else {
            Toast.makeText(activity, "未获取到联系人", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 启动指定联系人设置铃声
     *
     * @param contacts
     */
    private void startSpecialRingActivity(List contacts) {
        Intent intent = new Intent(activity, SetSpecialRingActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("path", path);
        // The list is wrapped in ContactListHelper so it can travel as an Intent extra.
        intent.putExtra("contacts", new ContactListHelper(contacts));
        // The fragment takes precedence, so the result returns to it. Otherwise the activity
        // starts the screen, with slide animations only for an AnimationActivity. With both null
        // nothing is started.
        if(fragment != null) {
            fragment.startActivityForResult(intent, requestCode, R.anim.push_left_in, R.anim.push_right_out);
        } else if(activity != null) {
            if(activity instanceof AnimationActivity) {
                ((AnimationActivity)activity).startActivityForResult(intent, requestCode, R.anim.push_left_in, R.anim.push_right_out);
            }
            else {
                activity.startActivityForResult(intent, requestCode);
            }
        }
    }
    /**
     * 显示来电铃声类型
     */
    private void showPhoneRingPicker() {
        // Set before branching. On single SIM this is the final action; on dual SIM,
        // SetTypeDismissListener replaces it with the type chosen in the picker.
        action = 1;
        if(DualSimChecker.hasDualSim(activity)) {
            if(setTypeDialog==null){
                setTypeDialog = new SetTypeDialog(activity, 1);
                setTypeDialog.setOnDismissListener(new SetTypeDismissListener(this));
            }else{
                setTypeDialog.setType(1);
            }
            // A picker that is already showing is only retargeted, not shown again.
            if(!setTypeDialog.isShowing()){
                setTypeDialog.show();
            }
        } else {
            setRingFromPath(path);
        }
    }

    /**
     * 显示短信铃声提示对话框
     */
    private void showSmsRingPicker() {
        // Same flow as showPhoneRingPicker, with SMS action 4 and picker type 2.
        action = 4;
        if(DualSimChecker.hasDualSim(activity)) {
            if(setTypeDialog==null){
                setTypeDialog = new SetTypeDialog(activity, 2);
                setTypeDialog.setOnDismissListener(new SetTypeDismissListener(this));
            }else{
                setTypeDialog.setType(2);
            }
            if(!setTypeDialog.isShowing()){
                setTypeDialog.show();
            }
        } else {
            setRingFromPath(path);
        }
    }

    private void loadContacts() {
        // A new reader for each request. The result comes back through ContactsFetchListener on
        // the handler.
        contactsReader = new ContactsReader();
        contactsReader.read(activity, false, new ContactsFetchListener(this));
        Toast.makeText(activity, "正在读取通讯录", Toast.LENGTH_LONG).show();
        // Cancelable, so backing out reaches onCancel, which stops this reader.
        showProgressDialog(true, -1, -1);
    }

    private void onDefaultDismiss() {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Attached to the progress dialog in showProgressDialog. Cancelling stops any contacts
        // read and sends a cancel record of type 4.
        if(contactsReader != null) {
            contactsReader.cancel();
            contactsReader = null;
        }
        reportSetRecord("4");
    }

    @Override
    public void onClick(View view) {
        if(view == ringLayout) {
            showPhoneRingPicker();
        } else if(view == alarmLayout) {
            action = 3;
            setRingFromPath(path);
        } else if(view == smsLayout) {
            showSmsRingPicker();
        } else if(view == contactLayout) {
            //检查铃声是否存在
            if(!new File(path).exists()){
                Toast.makeText(activity, R.string.no_file_insdcard, Toast.LENGTH_LONG).show();
            }else{
                // Action 6 makes onDismiss do nothing, and the menu is not dismissed here, so it
                // stays open while contacts load.
                action = 6;
                loadContacts();
                ClickStatistics.record(activity, "set_contactsring");
                ClickStatistics.record(activity, "click_set_contacts");
                // Reported as type 0, before hasSet is raised.
                reportSetRecord("0");
                hasSet=true;
            }
        } else if(view == cancelView) {
            // Cleared before dismissing, so onDismiss takes the default branch and starts no task.
            action = -1;
            dialog.dismiss();
            if(resultListener != null) {
                resultListener.onCancelSet();
            }
            ClickStatistics.record(activity, "click_set_localring_cancel");
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Each set action maps to a ContactRingSetter operation: action 1 runs 0, 2 runs 4, 3 runs
        // 2, 4 runs 1 and 5 runs 5. Action 7 reopens the menu after a permission request.
        switch(action) {
            case 4: startContactTask(1, null); break;
            case 5: startContactTask(5, null); break;
            case 3: startContactTask(2, null); break;
            case 1: startContactTask(0, null); break;
            case 2: startContactTask(4, null); break;
            case 6: break;
            case 7: showDialog(); break;
            // The parameter shadows the field. The default hook runs only for this class's own
            // menu dialog, and only while dismissCallback is true.
            default: if(dialog == this.dialog && dismissCallback) {
                onDefaultDismiss();
            }
            break;
        }
    }

    @Override
    public void onTimeout(TimeoutDialog dialog, int param) {
        // Only the progress dialog closes. A running contacts read is not cancelled and can still
        // reach onContactsLoaded.
        dismissProgress();
    }

}
