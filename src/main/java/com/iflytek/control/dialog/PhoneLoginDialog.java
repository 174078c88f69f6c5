/*
 * Builds and runs a phone-number login or bind dialog with two panes: a number and
 * verification-code form for login modes 0, 1 and 2, and a one-tap SMS pane for modes 3, 4 and 5,
 * with tabs to switch between them. Requesting a code starts a 60-second countdown (Timer to
 * CodeCountdownTask, then the handler to CountdownTickTask) and sends a RandomCodeRequest, whose
 * result comes back on the UI thread as RandomCodeResultTask or NetworkErrorTask. Confirming runs
 * LoginPresenter in modes 0 and 2 and BindAccountLogin otherwise. The single loading dialog's tag
 * records which request onCancel and onTimeout should abort. dismiss nulls the dialog so show
 * rebuilds it, while onDismiss stops the countdown, unregisters the login receiver and detaches
 * from AppStackManager. Numbers that pass the 11-character check are kept in SharedPreferences and
 * offered as autocomplete suggestions.
 */
package com.iflytek.control.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.bli.Base64Encoder;
import com.iflytek.control.OnTimeoutListener;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.HttpRequestSender;
import com.iflytek.http.protocol.HttpResponseListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.randomcode.RandomCodeRequest;
import com.iflytek.ui.ConfigManager;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.AppStackManager;
import com.iflytek.ui.helper.LoginStateListener;
import com.iflytek.ui.login.BindAccountLogin;
import com.iflytek.ui.login.LoginPresenter;
import com.iflytek.utility.AesEncryptor;
import com.iflytek.utility.InputMethodUtils;
import com.iflytek.utility.SecurityKeyUtil;
import com.iflytek.utility.SmsSender;
import com.iflytek.utility.TextLayoutUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PhoneLoginDialog implements DialogInterface.OnCancelListener,
        DialogInterface.OnDismissListener, View.OnClickListener,
        OnTimeoutListener, HttpResponseListener, LoginStateListener {
    /**
     * Login type sent to BindAccountLogin; it starts as 1, and PhoneLoginCallback sets it to 2
     * after the user confirms a 2108 prompt.
     */
    String loginType = "1";

    /**
     * Selects the pane: 0, 1 and 2 show the code form, and 3, 4 and 5 show the SMS pane. Tab
     * clicks map 0, 2 and 1 to 3, 5 and 4 and back, and modes 1 and 4 use bind wording.
     */
    protected int loginMode;

    /**
     * Receives onCancel alongside callback whenever the user cancels.
     */
    LoginResultListener loginCallback;

    /**
     * 根布局
     */
    protected LinearLayout rootLayout;

    /**
     * 中间布局
     */
    protected LinearLayout centerLayout;

    /**
     * 标题
     */
    protected TextView titleView;

    /**
     * 登录类型选项卡 (普通登录、一键登录选择）
     */
    protected LinearLayout changeTypeLayout;

    /**
     * 普通登录按钮
     */
    protected View normalButton;

    protected TextView normalButtonText;

    protected View normalButtonLine;

    /**
     * 一键登录按钮
     */
    protected TextView smsButtonText;

    protected View smsButtonLine;

    /**
     * 普通登录界面布局
     */
    protected View normalLoginLayout;

    /**
     * 重新获取随机码按钮
     */
    protected TextView getCodeAgainButton;

    /**
     * 获取随机码倒计时
     */
    protected TextView codeTimeText;

    /**
     * 手机号输入框
     */
    protected AutoCompleteTextView phoneEdit;

    /**
     * 随机码框
     */
    protected EditText codeEdit;

    /**
     * "确定"按钮
     */
    protected View okButton;

    /**
     * "取消"按钮
     */
    protected TextView skipButton;

    protected View cancelButton;

    protected View clearEditButton;

    /**
     * 一键登录布局
     */
    protected View smsLoginLayout;

    /**
     * 一键登录按钮
     */
    protected View smsLoginButton;

    /**
     * 描述
     */
    protected TextView smsLoginDesc;

    /**
     * Recreated on every code request, since a cancelled java.util.Timer cannot schedule again.
     */
    protected Timer countdownTimer;
    private View smsButton;

    protected Context context;

    protected Dialog dialog;

    protected LayoutInflater inflater;

    /**
     * Previously used numbers, backed by SharedPreferences; each autocomplete adapter is built
     * over this list, and only entries whose trimmed length is 11 get in.
     */
    protected List oldCallers = new ArrayList();

    /**
     * Set only by doLogin in modes 0 and 2; tag-1 cancels and timeouts abort this request.
     */
    private LoginPresenter passwordLoginRequest;

    /**
     * Bind login in progress; replaced on each bind attempt, including the retry after a 2108
     * prompt.
     */
    BindAccountLogin bindRequest;

    /**
     * 取随机码
     */
    private HttpRequest randomCodeRequest = null;

    /**
     * At most one is kept; its tag is 0 for a code request, 1 for a login and 1000 for an SMS
     * uplink.
     */
    protected TimeoutDialog loadingDialog = null;

    /**
     * 手机号
     */
    protected String phoneNumber = null;

    /**
     * 随机码
     */
    protected String randomCode = null;

    /**
     * IMSI
     */
    private String subscriberId;

    /**
     * IMEI
     */
    private String deviceId;

    ResultListener callback;

    private TimerTask countdownTask;

    /**
     * Non-null exactly while registered, which keeps registration to one and lets unregister run
     * only once.
     */
    private LoginResultReceiver loginReceiver;

    /**
     * Seconds left in the code countdown; reset to 60 on each request and decremented by
     * CountdownTickTask.
     */
    int countdownSeconds = 60;
    /**
     * Bound to the looper of the constructing thread; countdown ticks are posted here so UI
     * updates run off the Timer thread.
     */
    private Handler handler = new Handler();

    /**
     * Old numbers load before initViews because initViews builds the autocomplete adapter from
     * them. AppStackManager is stopped and given this dialog as its listener, and its setCodeText
     * fills the code field. Watching starts only when a code is requested.
     */
    public PhoneLoginDialog(Context context, int loginMode,
                            LoginResultListener listener) {
        this.context = context;

        inflater = LayoutInflater.from(context);
        this.loginMode = loginMode;
        this.loginCallback = listener;

        this.loadOldCallers();
        initViews();
        AppStackManager.getInstance().stopWatching();
        AppStackManager.getInstance().setListener(this);
    }

    /**
     * 构建短信上行内容
     */
    private String buildSmsContent(String appId, String subscriberId,
                                   String deviceId)
    {
        // The IMSI, or an empty string when it is null, is AES-encrypted with a key derived from
        // the current time key and Base64-encoded as p. It is sent with the time key as t and s=1,
        // joined by '|' and inserted into the uplink format string.
        StringBuilder sb = new StringBuilder();
        if(subscriberId != null){
            sb.append(subscriberId);
        }

        // 加密
        String timeKey = SecurityKeyUtil.getTimeKey();
        byte[] keyBytes = SecurityKeyUtil.getKeyBytes(context, timeKey);
        String cipherText = Base64Encoder.encode(AesEncryptor.encrypt(sb.toString().getBytes(),
                keyBytes));

        String pField = "p=" + cipherText;
        String tField = "t=" + timeKey;
        String sField = "s=1";

        StringBuilder payload = new StringBuilder();
        payload.append(pField);
        payload.append('|').append(tField);
        payload.append('|').append(sField);

        return String.format(context
                .getString(R.string.mo_login_sms_uplink_format), payload.toString());

    }

    /**
     * 选项卡
     *
     * @param selectIndex 选中的序号
     */
    private void updateTypeTabs(int selectIndex) {
        // 0 highlights the normal tab and dims the SMS tab, 1 does the opposite, and any other
        // index changes nothing.
        switch (selectIndex) {
            case 0:
                smsButtonLine.setBackgroundColor(context.getResources().getColor(R.color.phone_login_change_type_linecolor_normal));
                smsButtonText.setTextColor(context.getResources().getColor(R.color.phone_login_change_type_textcolor_normal));

                normalButtonLine.setBackgroundColor(context.getResources().getColor(R.color.phone_login_change_type_textcolor_select));
                normalButtonText.setTextColor(context.getResources().getColor(R.color.phone_login_change_type_textcolor_select));
                break;
            case 1:
                smsButtonLine.setBackgroundColor(context.getResources().getColor(R.color.phone_login_change_type_textcolor_select));
                smsButtonText.setTextColor(context.getResources().getColor(R.color.phone_login_change_type_textcolor_select));

                normalButtonLine.setBackgroundColor(context.getResources().getColor(R.color.phone_login_change_type_linecolor_normal));
                normalButtonText.setTextColor(context.getResources().getColor(R.color.phone_login_change_type_textcolor_normal));
                break;
        }
    }

    void showLoadingDialog(int timeout, boolean cancelable, int tag) {
        // A new loading dialog is built only when none is showing; while one is up, further calls
        // change nothing, including its tag.
        if (loadingDialog == null || loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog = new TimeoutDialog(context, timeout);
            loadingDialog.setTag(tag);
            loadingDialog.setCancelable(cancelable);
            // This object handles both its cancel and its timeout, choosing what to abort by the
            // tag.
            loadingDialog.setOnCancelListener(this);
            loadingDialog.setOnTimeoutListener(this);
            loadingDialog.show();
        }
    }

    /**
     * 隐藏手机号中间的四位
     *
     * @param phone 待隐藏的手机号
     * @return 隐藏后的手机号
     */
    private String maskPhone(String phone) {
        // Needs at least seven characters; for example 12345678901 becomes 123****8901.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * Rejects null, numbers whose trimmed length is not 11, and exact duplicates. Only a real
     * addition saves to preferences and returns true, which tells the caller to refresh the
     * adapter.
     */
    private boolean addOldCaller(String caller) {
        if (caller == null || caller.trim().length() != 11)
            return false;

        int sz = oldCallers.size();
        for (int i = 0; i < sz; i++) {
            String s = (String) oldCallers.get(i);
            if (s.equals(caller))
                return false;
        }

        oldCallers.add(caller);
        saveOldCallers();
        return true;
    }

    /**
     * Used for tab switches: it swaps the panes and the tab highlight but, unlike
     * updateLayoutForMode, leaves the tab strip, title and keyboard alone. Modes outside 0 to 5
     * change nothing.
     */
    private void updateLoginLayout() {
        if (loginMode == 0 || loginMode == 2 || loginMode == 1) {
            // 切换到普通登录界面
            normalLoginLayout.setVisibility(View.VISIBLE);
            smsLoginLayout.setVisibility(View.GONE);

            updateTypeTabs(0);
        } else if (loginMode == 3 || loginMode == 5 || loginMode == 4) {
            // 切换到一键登录界面
            normalLoginLayout.setVisibility(View.GONE);
            smsLoginLayout.setVisibility(View.VISIBLE);

            updateTypeTabs(1);
            if (loginMode == 4)
                smsLoginDesc.setText(R.string.phone_login_smsbind_desc);
            registerLoginReceiver();
        }
    }

    /**
     * 发送获取验证码请求，包含重新获取验证码
     */
    private void requestRandomCode() {
        //重新获取验证码时清空原先数据
        codeEdit.setText("");

        phoneNumber = phoneEdit.getText().toString().trim();
        // Anything but exactly 11 characters stops here, before the countdown or the request
        // starts.
        if (phoneNumber == null || phoneNumber.length() != 11) {
            Toast.makeText(context, R.string.please_input_correct_phonenum, Toast.LENGTH_LONG).show();
            return;
        }

        //更新文案
        getCodeAgainButton.setText("重新获取");

        //定时器操作
        countdownSeconds = 60;
        countdownTimer = new Timer();
        countdownTask = new CodeCountdownTask(this);
        // With delay 0 and a period of 1000 ms, the first tick shows 60 at once and the reset
        // comes about 60 seconds later.
        countdownTimer.schedule(countdownTask, 0, 1000);

        //更新界面操作
        getCodeAgainButton.setEnabled(false);
        // The button stays disabled and hidden until resetCountdownUi, so it cannot start a second
        // request during the countdown.
        codeTimeText.setVisibility(View.VISIBLE);
        getCodeAgainButton.setVisibility(View.INVISIBLE);

        // Begins the AppStackManager watch whose listener is this dialog, so a received code can
        // reach setCodeText.
        AppStackManager.getInstance().startWatching();

        if (this.addOldCaller(phoneNumber)) {
            refreshCallerAdapter();
        }
        RandomCodeRequest request = new RandomCodeRequest();
        request.setCaller(phoneNumber);
        request.setType("login");
        request.setAction("getsm");
        // The response arrives in onHttpRequestCompleted or onHttpRequestError; keeping the handle
        // lets tag-0 cancels and timeouts abort it.
        randomCodeRequest = HttpRequestSender.send(request, this, request.getPostContent(), context);
        // Tag 0 marks the loading dialog as covering the code request.
        showLoadingDialog(TimeoutDialog.getDefaultTimeout(), true, 0);

    }

    /**
     * 登录或绑定手机号
     */
    private void doLogin() {
        //获取手机号码
        phoneNumber = phoneEdit.getText().toString().trim();
        //获取随机码
        randomCode = codeEdit.getText().toString().trim();
        // Checks run in order: an 11-character number, a non-empty code, then a number other than
        // the one already logged in. Each failure shows a toast and stops.
        if (phoneNumber == null || phoneNumber.length() != 11) {
            Toast.makeText(context, R.string.please_input_correct_phonenum, Toast.LENGTH_LONG).show();
            return;
        }
        if (randomCode == null || "".equalsIgnoreCase(randomCode)) {
            String str = String.format(context.getString(R.string.please_input_correct_randomcode));
            Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
            return;
        }

        ConfigInfo configInfo = ConfigManager.getInstance().getConfigInfo();
        // Comparing with the config's caller stops a repeat login with the current number, and the
        // toast shows that number masked.
        if (configInfo.isLogin() && phoneNumber.equals(configInfo.getCaller())) {
            // 酷音已经登录了，且手机号码相同
            String str = String.format(context.getString(R.string.login_with_the_same_phone_no), maskPhone(ConfigManager.getInstance().getConfigInfo().getCaller()));
            Toast.makeText(context, str, Toast.LENGTH_LONG).show();
            return;
        }

        //酷音登录或者已经登录的酷音重新绑定其他手机号
        if (loginMode != 0 && loginMode != 2) {
            // Every mode except 0 and 2, meaning 1 and the SMS modes 3 to 5, goes through the bind
            // request with the current loginType.
            bindRequest = new BindAccountLogin();
            bindRequest.login(context, configInfo.getUserId(),
                    randomCode, "1", phoneNumber, null, null,
                    loginType, new PhoneLoginCallback(this));
        } else {
            //默认情况下电话号码登录或者电话号码重新绑定
            passwordLoginRequest = new LoginPresenter();
            // The result goes to LoginCallbackAdapter; keeping the presenter lets tag-1 cancels
            // and timeouts abort it.
            passwordLoginRequest.login(context,
                    "1", phoneNumber, null, null, randomCode,
                    new LoginCallbackAdapter(this));
        }
    }

    private void sendSmsUplink() {
        ConfigInfo configInfo = ConfigManager.getInstance().getConfigInfo();
        // IMSI and IMEI are read once and cached in the fields for later taps.
        if (subscriberId == null) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            subscriberId = tm.getSubscriberId();
            deviceId = tm.getDeviceId();
        }

        String content = buildSmsContent(context.getString(R.string.app_id), subscriberId, deviceId);
        SmsSender.sendSms(context, null, content, configInfo.getSMSUpLinkNo());

        // Modes 3 and 5 start the service with login; every other mode, including 4, starts it
        // with bind_force.
        if ((loginMode == 3 || loginMode == 5)) {
            KuRingManagerService.start(context, "login");
        } else {
            KuRingManagerService.start(context, "bind_force");
        }
        // Tag 1000 matches no request branch in onCancel or onTimeout, so neither aborts anything
        // on the SMS path.
        showLoadingDialog(30000, true, 1000);

    }

    private void loadOldCallers() {
        SharedPreferences prefs = context.getSharedPreferences("com.iflytek.ui.oldcallers", Context.MODE_PRIVATE);
        // Reads SIZE entries under keys CALLER0 to CALLER(SIZE-1), the layout saveOldCallers
        // writes. A missing key yields an empty string, which is skipped like any other value that
        // is not 11 characters.
        int cnt = prefs.getInt("SIZE", 0);
        for (int i = 0; i < cnt; i++) {
            String s = prefs.getString("CALLER" + i, "");
            if (s != null && s.trim().length() == 11)
                oldCallers.add(s);
        }
    }

    /**
     * 隐藏正在加载对话框
     */
    final void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Nulled so the next showLoadingDialog builds a fresh one.
            loadingDialog = null;
        }
    }

    /**
     * 倒计时每秒回调
     */
    final void onCountdownTick() {
        // Runs on the Timer thread; posting to handler moves the UI update onto the handler's
        // looper.
        handler.post(new CountdownTickTask(this));
    }

    /**
     * Stops only the timer; resetCountdownUi also cancels the task and restores the button.
     */
    final void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    /**
     * 初始化界面视图
     */
    protected void initViews() {
        dialog = null;

        final View view = inflater.inflate(R.layout.phone_login_dialog_layout,
                null);

        rootLayout = (LinearLayout) view.findViewById(R.id.phone_login_root_layout);
        centerLayout = (LinearLayout) view.findViewById(R.id.phone_login_center_layout);

        titleView = (TextView) view.findViewById(R.id.phone_login_title);

        changeTypeLayout = (LinearLayout) view.findViewById(R.id.phone_login_change_type_layout);

        normalButton = view.findViewById(R.id.normal_btn);
        normalButtonText = (TextView) view.findViewById(R.id.normal_btn_tv);
        normalButtonLine = view.findViewById(R.id.normal_btn_line);

        smsButton = view.findViewById(R.id.sms_btn);
        smsButtonLine = view.findViewById(R.id.sms_btn_line);
        smsButtonText = (TextView) view.findViewById(R.id.sms_btn_tv);

        normalLoginLayout = view.findViewById(R.id.phone_login_normal_login_layout);
        getCodeAgainButton = (TextView) view.findViewById(R.id.input_caller_get_code_again_btn);

        codeTimeText = (TextView) view.findViewById(R.id.input_caller_get_code_time);
        codeTimeText.setVisibility(View.GONE);

        okButton = view.findViewById(R.id.dlg_ok);

        phoneEdit = (AutoCompleteTextView) view.findViewById(R.id.input_caller_numedit);
        // Threshold 1 shows suggestions from the first typed character.
        phoneEdit.setThreshold(1);
        codeEdit = (EditText) view.findViewById(R.id.input_caller_codeedit);
        cancelButton = view.findViewById(R.id.dlg_cancel);

        clearEditButton = view.findViewById(R.id.clear_edit);
        clearEditButton.setVisibility(View.GONE);

        smsLoginLayout = view.findViewById(R.id.phone_login_sms_login_layout);
        smsLoginButton = view.findViewById(R.id.phone_login_sms_login_btn);
        skipButton = (TextView) view.findViewById(R.id.phone_login_skip2);

        smsLoginDesc = (TextView) view.findViewById(R.id.phone_login_sms_login_desc);

        phoneEdit.setOnFocusChangeListener(new CallerFocusListener(this));

        phoneEdit.addTextChangedListener(new CallerTextWatcher(this));

        clearEditButton.setOnClickListener(this);

        getCodeAgainButton.setOnClickListener(this);

        okButton.setOnClickListener(this);

        smsLoginButton.setOnClickListener(this);
        normalButton.setOnClickListener(this);
        smsButton.setOnClickListener(this);

        cancelButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);

        skipButton.setText("取消");

        // Runs before the dialog object exists, so it only sets pane visibility, title and
        // receiver on the views just found.
        this.updateLayoutForMode();
        dialog = new BaseDialog(context);

        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(this);
        dialog.setOnDismissListener(this);

        // 输满11位自动跳到验证码输入框
        phoneEdit.addTextChangedListener(new CallerLengthWatcher(this, context, 11, 3));
        // 上次输入
        if (InputCallerDialog.savedCaller != null) {
            // A blank saved number is not restored.
            if (!"".equals(InputCallerDialog.savedCaller.trim())) {
                phoneEdit.setText(InputCallerDialog.savedCaller);
            }
        }
        this.refreshCallerAdapter();

        int height = MyApplication.getInstance().getScreenSize().height;
        // Top padding is a fifth of the screen height, so a height of 1920 gives 384.
        rootLayout.setPadding(0, 1 * height / 5, 0, 0);

    }

    public void setCallback(ResultListener callback) {
        this.callback = callback;
    }

    /**
     * @param text 第一个选项
     */
    public void setNormalButtonText(String text) {
        this.normalButtonText.setText(text);
    }

    /**
     * Used when building the views. Modes 0 to 2 hide the tab strip and open the keyboard, and
     * mode 1 gets the bind title. Modes 3 to 5 show the strip, hide the title, select the SMS tab
     * and register the receiver.
     */
    protected void updateLayoutForMode() {
        if (loginMode == 0 || loginMode == 2 || loginMode == 1) {
            changeTypeLayout.setVisibility(View.GONE);
            normalLoginLayout.setVisibility(View.VISIBLE);
            smsLoginLayout.setVisibility(View.GONE);
            InputMethodUtils.toggleKeyboardDelayed(context);
            if (loginMode == 1) {
                titleView.setText(R.string.phone_bind_title);
            }
        } else if (loginMode == 3 || loginMode == 5 || loginMode == 4) {
            changeTypeLayout.setVisibility(View.VISIBLE);
            normalLoginLayout.setVisibility(View.GONE);
            smsLoginLayout.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
            updateTypeTabs(1);
            if (loginMode == 4)
                smsLoginDesc.setText(R.string.phone_login_smsbind_desc);
            registerLoginReceiver();
        }
    }

    /**
     * 填入验证码
     *
     * @param text
     */
    @Override
    public void setCodeText(String text) {
        // LoginStateListener callback; AppStackManager holds this dialog as its listener.
        codeEdit.setText(text);
    }

    public void show() {
        if (dialog == null) {
            initViews();
            // onDismiss cleared the listener that fills in the received code.
            AppStackManager.getInstance().setListener(this);
        }
        dialog.show();
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(String title) {
        // Blank titles are ignored and the current title kept.
        if (TextLayoutUtils.isNotBlank(title)) {
            titleView.setText(title);
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            // Nulled so show knows to rebuild.
            dialog = null;
        }
    }

    /**
     * Builds a new adapter over the live oldCallers list; called after each new number so the
     * suggestions include it.
     */
    protected void refreshCallerAdapter() {
        ArrayAdapter adapter = new ArrayAdapter(context, R.layout.textsearchitem, oldCallers);
        phoneEdit.setAdapter(adapter);
    }

    public void saveOldCallers() {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.iflytek.ui.oldcallers", Context.MODE_PRIVATE).edit();

        int cnt = oldCallers.size();
        // SIZE counts every entry, and since only 11-character numbers enter the list, each index
        // also gets a CALLER key.
        editor.putInt("SIZE", cnt);
        for (int i = 0; i < cnt; i++) {
            String s = (String) oldCallers.get(i);

            if (s != null && s.trim().length() == 11)
                editor.putString("CALLER" + i, s);
        }
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    protected void registerLoginReceiver() {
        if (loginReceiver == null) {
            loginReceiver = new LoginResultReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.iflytek.ringdiyclient.login.success");
            intentFilter.addAction("com.iflytek.ringdiyclient.login.failed");

            // SDK 34 refuses an app's receiver that does not say whether others may reach it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from this app.
                context.registerReceiver(loginReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(loginReceiver, intentFilter);
            }
        }
    }

    protected void unregisterLoginReceiver() {
        if (loginReceiver != null) {
            context.unregisterReceiver(loginReceiver);
            // Nulled so a later tab switch to an SMS mode can register again.
            loginReceiver = null;
        }
    }

    /**
     * 还原获取随机码按钮并停止计时
     */
    protected void resetCountdownUi() {
        // Called when the countdown hits zero, when the code request fails and on a network error.
        // Repeated calls have no further effect, since cancelling an already cancelled Timer or
        // task does nothing.
        getCodeAgainButton.setEnabled(true);
        getCodeAgainButton.setVisibility(View.VISIBLE);
        codeTimeText.setVisibility(View.GONE);

        if (countdownTask != null) {
            countdownTask.cancel();
        }

        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    /**
     * 对话框取消回调
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // Handles cancels of both the loading dialog and the main dialog. While a loading dialog
        // exists, its tag picks the request to abort: 0 for the code request, 1 for the password
        // login. Other tags abort nothing.
        if (loadingDialog != null) {
            if (loadingDialog.getTag() == 0) {
                if (randomCodeRequest != null) {
                    randomCodeRequest.cancel();
                    randomCodeRequest = null;
                }
            } else if (loadingDialog.getTag() == 1) {
                if (passwordLoginRequest != null) {
                    passwordLoginRequest.cancel();
                }
            }
        }

        // Listeners hear of the cancel only when the cancelled dialog is a BaseDialog, which is
        // the type of the main dialog.
        if (dialog instanceof BaseDialog) {
            if (callback != null)
                callback.onCancel();
            if (loginCallback != null)
                loginCallback.onCancel();
        }
    }

    /**
     * Routes every click. The tab buttons map modes 3, 5 and 4 to 0, 2 and 1 and back, and leave a
     * mode already on that side unchanged.
     */
    @Override
    public void onClick(View v) {
        if (v == getCodeAgainButton) {
            // 获取随机码
            requestRandomCode();
        } else if (v == clearEditButton) {
            // 清空电话号码按钮
            phoneEdit.setText("");
        } else if (v == okButton) {
            // 登录输入框内容
            doLogin();
        } else if (v == cancelButton || v == skipButton) {
            // 取消登录对话框
            if (callback != null)
                callback.onCancel();
            if (loginCallback != null)
                loginCallback.onCancel();

            // Listeners are told before dismiss, whose onDismiss then stops the countdown and the
            // receiver.
            this.dismiss();
        } else if (v == smsLoginButton) {
            // 发送上行短信开始登录
            sendSmsUplink();
        } else if (v == normalButton) {
            // 切换到普通登录界面
            if (loginMode == 3)
                loginMode = 0;
            else if (loginMode == 5)
                loginMode = 2;
            else if (loginMode == 4)
                loginMode = 1;
            // Leaving the SMS pane drops the receiver; updateLoginLayout registers it again on the
            // way back.
            unregisterLoginReceiver();
            this.updateLoginLayout();
        } else if (v == smsButton) {
            // 切换到一键登录界面
            if (loginMode == 0)
                loginMode = 3;
            else if (loginMode == 2)
                loginMode = 5;
            else if (loginMode == 1)
                loginMode = 4;
            this.updateLoginLayout();
        }
    }

    /**
     * Cleanup for every way the main dialog closes: the countdown, the login receiver and the
     * AppStackManager watch.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (countdownTask != null) {
            countdownTask.cancel();
        }

        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        unregisterLoginReceiver();
        AppStackManager.getInstance().stopWatching();
        AppStackManager.getInstance().setListener(null);
    }

    /**
     * Hops onto the UI thread; context must be an Activity here, or the cast throws.
     */
    @Override
    public void onHttpRequestCompleted(BaseResult result, int reqId) {
        ((Activity) context).runOnUiThread(new RandomCodeResultTask(this, result));
    }

    @Override
    public void onHttpRequestError(int requestType, int errorId, String description) {
        ((Activity) context).runOnUiThread(new NetworkErrorTask(this));
    }

    /**
     * Tag 1 aborts the password login and tag 0 the code request. Other tags, such as 1000 from
     * the SMS path, abort nothing, and a timeout toast shows in every case.
     */
    @Override
    public void onTimeout(TimeoutDialog dlg, int tag) {
        if (dlg != null) {
            dlg.cancel();
        }

        if (tag == 1) {
            if (passwordLoginRequest != null) {
                passwordLoginRequest.cancel();
            }
        } else if (tag == 0) {
            if (randomCodeRequest != null) {
                randomCodeRequest.cancel();
                randomCodeRequest = null;
            }
        }

        Toast.makeText(context, R.string.network_timeout, Toast.LENGTH_SHORT).show();
    }
}
