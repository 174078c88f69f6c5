/*
 * Runs the app's background server queries: onServiceCommand maps action strings to request,
 * schedule and cancel methods, and release cancels the login, splash, task-status, recommendation
 * and voice-model work. Requests go out through HttpRequestSender or a Volley RequestQueue with
 * this object as listener. HTTP callbacks are re-posted to mMainHandler, and Volley answers are
 * told apart by request id and cached. Repeating work is timed three ways: AlarmManager broadcasts
 * for task-status polling and push-account binding, mTimeoutHandler messages 156 and 172 for
 * per-request timeouts, and a Timer or Handler delay for login retries, ring-status queries and
 * free-tips display. scheduleQuery, scheduleBusinessAlarm, scheduleBaiduPushUpdate and
 * showFreeTips cancel their earlier pending instance before arming a new one.
 */
package com.iflytek.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.iflytek.cache.AudioInfoCache;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.DownloadManager;
import com.iflytek.http.TempFileInfo;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.bindpushaccount.BindPushAccountRequest;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.HttpRequestSender;
import com.iflytek.http.protocol.HttpResponseListener;
import com.iflytek.http.protocol.RequestBuilder;
import com.iflytek.http.protocol.VolleyResponseListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsRequest;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.queryrecordexamples.QueryRecordExamplesRequest;
import com.iflytek.http.protocol.queryrecordexamples.QueryRecordExamplesResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListRequest;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.querysplashimages.QuerySplashImagesRequest;
import com.iflytek.http.protocol.querysplashimages.QuerySplashImagesResult;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusRequest;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusResult;
import com.iflytek.http.protocol.queryuserinfo.QueryUserInfoRequest;
import com.iflytek.http.protocol.queryuserringstatus.QueryUserRingStatusRequest;
import com.iflytek.http.protocol.queryuserringstatus.QueryUserRingStatusResult;
import com.iflytek.http.protocol.queryvoicemodel.QueryVoiceModelRequest;
import com.iflytek.http.protocol.queryvoicemodel.QueryVoiceModelResult;
import com.iflytek.http.protocol.revbs.QueryRevbsRequest;
import com.iflytek.http.protocol.revbs.QueryRevbsResult;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.http.protocol.updateuserdownloadringstatus.UpdateUserDownloadRingStatusRequest;
import com.iflytek.http.protocol.updateuserdownloadringstatus.UpdateUserDownloadRingStatusResult;
import com.iflytek.push.PushManager;
import com.iflytek.ui.data.TaskDataStore;
import com.iflytek.ui.helper.DownloadTaskQueue;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.ui.helper.MusicDownloader;
import com.iflytek.ui.helper.SplashImageCache;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.helper.VolleyHelper;
import com.iflytek.utility.FileNameHelper;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NetworkUtils;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements both listener interfaces so one object receives the HttpRequestSender callbacks
 * (onHttpRequestCompleted, onHttpRequestError) and the Volley callback (onVolleyResponse).
 */
public class BackgroundQueryManager implements HttpResponseListener, VolleyResponseListener
{
   /**
    * Action strings compared in onServiceCommand; ACTION_UDPATE_BAIDUPUSHACCOUNT is also the
    * broadcast action of the alarm armed by scheduleBaiduPushUpdate.
    */
   public static final String ACTION_QUERY_USER_INFO = "query_user_info";
   public static final String ACTION_UDPATE_BAIDUPUSHACCOUNT = "update_baidu_push_account";
   public static final String ACTION_SPLASH = "splash";
   public static final String ACTION_SHOW_FREE_DIY = "show_freediyring_activity";
   public static final String ACTION_CANCEL_FREE_DIY = "cancel_freediyring_activity";
   public static final String ACTION_START_QUERY_TASK_STATUS = "start_query_business_status";
   public static final String ACTION_CANCEL_QUERY_TASK_STATUS = "cancel_query_business_status";
   public static final String ACTION_START_UPDATE_FRIENDS_DYNAMIC = "start_update_friends_dynamic";
   public static final String ACTION_CANCEL_UPDATE_FRIENDS_DYNAMIC = "cancel_update_friends_dynamic";
   public static final String ACTION_QUERY_BLI_STATUS = "query_bli_status";
   public static final String ACTION_QUERY_RECOMMEND_RES = "query_recommend_ringres";
   public static final String ACTION_QUERY_USERDOWNLOAD_STATUS = "query_user_download_status";
   public static final String ACTION_CANCEL_USERDOWNLOAD_STATUS = "cancel_user_download_status";
   public static final String ACTION_UPDATE_USERDOWNLOAD_STATUS = "update_user_download_status";
   public static final String ACTION_INITMIGUSDK = "init_migu_sdk";
   public static final String ACTION_FREESENDTHEMES = "freesend_themes";
   public static final String ACTION_QUERYSERVERSCONFIGS = "query_server_configs";
   public static final String ACTION_QUERYRECORDEXAMPLES = "record_examples";
   public static final String ACTION_QUERYTTSTEMPLATE = "query_ttstemplate";
    //参考元素声音
    public static final String ACTION_QUERY_VOICE_MODEL = "voice_model";
    /**
     * Timer for the delayed user-info query; each delayed scheduleQuery creates a new one, and
     * cancelLoginRequest cancels and clears it, so a new schedule drops the previous one.
     */
    Timer timer;
    private TimerTask timerTask;
    /**
     * Holds only the delayed free-tips task, which lets cancelFreeTips clear everything on it with
     * removeCallbacksAndMessages(null).
     */
    private Handler mFreeTipsHandler = new Handler();
    /**
     * Pending broadcast for the next task-status poll, kept so cancelBusinessStatusQuery can
     * cancel exactly that alarm.
     */
    private PendingIntent mStatusPendingIntent;
    /**
     * Pending broadcast for the next push-account binding, kept so cancelBaiduPushAlarm can cancel
     * it.
     */
    private PendingIntent mBaiduPushPendingIntent;
    /**
     * Carries the timeout messages 156 and 172 that scheduleTimeout posts and cancelTimeout
     * removes.
     */
    private TimeoutHandler mTimeoutHandler = new TimeoutHandler(this);
	HttpRequest mUserInfoRequest = null;
    /**
     * "bind_force" (any case) makes requestUserInfo send the stored user id with bind type "2";
     * any other value, including the default, sends a plain request. Overwritten by the
     * "loginorbind" extra of each ACTION_QUERY_USER_INFO command.
     */
    private String mLoginOrBind="login";
	/**
	 * Counts sent user-info requests: requestUserInfo increments it, a resetting scheduleQuery
	 * zeroes it, and onLoginFailed stops retrying once it reaches 5.
	 */
	private int mLoginFailCount = 0;
    private HttpRequest mSplashRequest;
	/**
	 * A Handler built without a Looper binds to the creating thread's looper; HTTP callbacks and
	 * delayed ring-status queries are posted here so they run on that thread.
	 */
	Handler mMainHandler = new Handler();
    DownloadManager mSplashImageLoader = null;
    private Handler mUiHandler = new Handler();
    /**
     * Remaining task-status polls; set to 60, or to the cached SubmitColorringTaskResult query
     * count, when polling starts, and decremented by retryTaskStatus.
     */
    private int mQueryRetryCount = 60;
    /**
     * Compared in handleUserRingStatus to detect that the configured caller changed while a
     * ring-status query was in flight.
     */
    private String mLastCaller=null;//上一次businessstatus中的caller
    private HttpRequest mTaskStatusRequest;
    HttpRequest mDownloadStatusRequest;
    private HttpRequest mRecommendResRequest;
    private HttpRequest baiduPushRequest;//百度推送请求
    /**
     * Static and only read here: showFreeTips does nothing while it is null.
     */
    public static FreeTips freeTips;
    //声音参考模板
    private HttpRequest mVoiceModelRequest;
    /**
     * Volley queue for the config and revbs requests; the constructor creates it, and the request
     * methods create it again if the field is null.
     */
    private RequestQueue mRequestQueue;

    // Settings
    private void requestServerConfigs()
    {
        if (mRequestQueue == null)
        {
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
        // The answer arrives in onVolleyResponse under id 245.
        final QueryConfigsRequest request = new QueryConfigsRequest();
        mRequestQueue.add(RequestBuilder.build(request,this));
    }
    private void requestRecordExamples()
    {
        final QueryRecordExamplesRequest request =  new QueryRecordExamplesRequest();
        // Unlike the other HttpRequestSender calls, this passes MyApplication.getInstance() as the
        // Context and keeps no handle, so no cancel method reaches this request.
        request.setCount(0);
        HttpRequestSender.sendRequest(request,this,request.getPostContent(),MyApplication.getInstance());
    }
    private void requestRevbs(){
        QueryRevbsRequest request=new QueryRevbsRequest();
        if (mRequestQueue == null)
        {
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
        // The answer arrives in onVolleyResponse under id 249 and is cached only when successful
        // and non-empty.
        mRequestQueue.add(RequestBuilder.build(request,this));
    }
    Context mContext;
    protected AlarmManager mAlarmManager;
    protected String mAppId;
	protected String mChannel;

	public BackgroundQueryManager(Context applicationContext, String appId, String channel,
                                  AlarmManager alarmManager)
	{
		// The given context is kept for the object's lifetime and used for broadcasts, toasts,
		// PendingIntents and the request queue; creating the queue here means the request methods
		// normally find it ready.
		mContext = applicationContext;
        mAppId = appId;
		mChannel = channel;
        mAlarmManager = alarmManager;
        mRequestQueue = Volley.newRequestQueue(applicationContext);
	}

    private void cancelTimeout(int what){
        // Drops the pending timeout message so a request that answered in time is not treated as
        // timed out.
        mTimeoutHandler.removeMessages(what);
    }

    // 超时timeout毫秒
    private void scheduleTimeout(int what, int timeout)
    {
        // 0 selects the default: scheduleTimeout(156, 0) posts message 156 after 30 * 1000 = 30000
        // ms.
        if(timeout==0)
            timeout=30*1000;
        mTimeoutHandler.sendEmptyMessageDelayed(what, timeout);
    }

    // 延迟schedule毫秒后查询用户信息
    private void scheduleQuery(int schedule, boolean resetFailCount)
    {
        // Cancels any in-flight user-info request and pending timer first, so only the newest
        // schedule can fire.
        cancelLoginRequest();
        // Only a fresh start resets the count; the retry from onLoginFailed passes false so
        // attempts accumulate toward the limit of 5.
        if (resetFailCount)
        {
            mLoginFailCount = 0;
        }
        // Zero or negative runs the query at once on the calling thread; otherwise a one-shot
        // Timer runs UserInfoQueryTimerTask after schedule ms, e.g. 5000 from
        // ACTION_QUERY_USER_INFO.
        if(schedule<=0){
            requestUserInfo();
        }else{
            timer=new Timer();
            timerTask=new UserInfoQueryTimerTask(this);
            timer.schedule(timerTask,schedule);
        }
    }

    void handlePushAccount(BaseResult result){
        // Success with a logged-in config binds the push channel to the user id; a null or failed
        // result re-arms the binding alarm 2 * 60 = 120 s later instead.
        if(result!=null && result.requestSuccess()){
            final ConfigInfo info = ConfigManager.getInstance().getConfigInfo();
            if (info != null && info.isLogin())
                PushManager.bindAccount(mContext, info.getUserId());
        }else {
            scheduleBaiduPushUpdate(2 * 60);
        }
    }

    private void cacheConfigs(QueryConfigsResult result)
    {
        if (result != null&&result.requestSuccess())
            CacheForEverHelper.save(result);
    }
    void cacheRecordExamples(QueryRecordExamplesResult result){
        if(result!=null && result.requestSuccess())
            CacheForEverHelper.save(result);
    }
    void cacheRingResList(QueryRingResListResult result){
        // Empty lists are not saved, so only a result with at least one entry reaches the
        // permanent cache.
        if(result!=null && result.requestSuccess() && result.getRingResListSize() > 0){
            CacheForEverHelper.save(result);
        }
    }

    void handleSplashImages(QuerySplashImagesResult result)
    {
        // The successful result is saved first, then the list is read back from the cache with
        // getInTimeFileItems rather than taken straight from the response.
        if (result != null&&result.requestSuccess()){
            SplashImageCache cache = new SplashImageCache(mContext);
            cache.saveResult(mContext,result);
            final List<TempFileInfo> items = cache.getInTimeFileItems();
            // Hosts are rewritten before posting, so SplashShowTask receives the final names.
            resolveSplashUrls(items);
            if (items != null && !items.isEmpty())
            {
                mUiHandler.post(new SplashShowTask(this, items));
            }
        }
        else {
            // A null or failed response falls back to the splash entries already cached on this
            // device.
            loadLocalSplashImages();
        }
    }

    // 查询业务受理状态
    void handleTaskStatus(QueryTaskStatusResult result){
        // The answer arrived, so timeout 156 set by queryTaskStatus is dropped, and the next poll
        // alarm is armed before anything else, so polling continues even when the result is null
        // or failed.
        cancelTimeout(156);
        scheduleTaskStatusQuery();
        if(result != null&&result.requestSuccess()){
            final ConfigInfo info=ConfigManager.getInstance().getConfigInfo();
            if(info!=null){
                String caller=info.getCaller();
                if(caller==null||"".equals(caller.trim())){//没有caller的情况下，停止轮询
                    cancelBusinessStatusQuery();
                    return;
                }
                List<QueryTaskStatusResult.TaskItem> taskList=result.getTaskList();
                int size=taskList.size();
                if(size>0){
                    for(QueryTaskStatusResult.TaskItem taskItem:taskList){
                        // Only items that have a task id and belong to the current caller are
                        // stored.
                        if(taskItem.mTaskId!= null && taskItem.mCaller!=null && taskItem.mCaller.equals(caller)){
                            QueryTaskStatusResult.TaskItem item=CacheForEverHelper.findTaskItem(taskItem);
                            if(item!=null){
                                // A known item is rewritten only if it is not stopped and the
                                // server sends a different non-null status; an unknown item is
                                // always stored. E.g. cached status "A", server "B" → saved;
                                // server "A" again → skipped.
                                if(!item.isStop()&&taskItem.mTaskStatus!=null&&!taskItem.mTaskStatus.equals(item.mTaskStatus)){
                                    TaskDataStore.save(mContext, taskItem);
                                    CacheForEverHelper.save(taskItem);
                                }
                            }else{
                                TaskDataStore.save(mContext, taskItem);
                                CacheForEverHelper.save(taskItem);
                            }
                        }
                    }
                    // The last entry of the list, if it has a task id and caller, is saved to
                    // AudioInfoCache and triggers a fresh ring-status query.
                    QueryTaskStatusResult.TaskItem item=taskList.get(size-1);
                    if(item!=null&&item.mTaskId!=null&&item.mCaller!=null){
                        AudioInfoCache.saveTaskItem(item);
                        queryBliStatus();
                    }
                }
                // The server can end polling even though the alarm was re-armed above;
                // cancelBusinessStatusQuery removes that alarm again.
                if(result.isStopQuery()){//停止轮询
                    cancelBusinessStatusQuery();
                }
            }
        }
    }

    //查询用户彩铃、定制铃音状态
    void handleUserRingStatus(QueryUserRingStatusResult result){
        if (result != null&&result.requestSuccess()){
            ConfigInfo info= ConfigManager.getInstance().getConfigInfo();
            // Needs an earlier queryBliStatus, which sets mLastCaller; without one, or without a
            // caller now, the result is ignored.
            if(info!=null&&mLastCaller!=null){
                String caller=info.getCaller();
                if(caller==null){
                    return;
                }
                // If the configured caller changed after the query was sent, the answer is for the
                // old number, so it is not applied and a new query runs at once (segment 0).
                if(!caller.equals(mLastCaller)){
                    scheduleRingStatusQuery(0);
                }else{
                    // The DIY flag is read before the update so a change can be detected
                    // afterwards.
                    boolean wasDiyUser=info.isDiyRingUser2();
                    info.setUserRingStatus2(result.getRingStatus(), true);
                    info.setUserDIYRingStatus2(result.getDiyStatus(), true,mContext);
                    if(wasDiyUser!=info.isDiyRingUser2()){//DIY状态变了，“我的”页重新查询
                        mContext.sendBroadcast(new Intent("diy_status_changed").setPackage(mContext.getPackageName()));
                    }
                    // Both statuses are also stored under the current user id.
                    AudioInfoCache.saveRingStatus(result.getRingStatus(),info.getUserId());
                    AudioInfoCache.saveDiyStatus(result.getDiyStatus(),info.getUserId());
                }
            }
        }
    }
    //处理声音模板
    private void handleVoiceModel(QueryVoiceModelResult result){
        if(!NetworkUtils.isWifi(mContext)){//只在wifi环境下下载模板
            LogUtil.log("yychai", "当前网络状态为非WiFi环境，不下载声音模板::HomeTabFragmentActivity>>line" + 575);
            return;
        }
        if(result!=null&&(result==null||result.getRoleCount()!=0)){
            List<QueryVoiceModelResult.VoiceModelRole> roleList=result.getRoleList();
            // Each role's parameter list is passed to downloadVoiceModelFiles; the shared
            // DownloadTaskQueue is checked once after all roles, and downloads are started only if
            // it holds tasks.
            for(int i=0;i<roleList.size();i++){
                List<QueryVoiceModelResult.VoiceModelItem> items=roleList.get(i).mParams;
                downloadVoiceModelFiles(items);
            }
            if (DownloadTaskQueue.getInstance().size() > 0)
            {
                KuRingManagerService.startDownloads();
            }
        }
    }
    //查询用户用户下载增送状态
    void handleDownloadStatus(UpdateUserDownloadRingStatusResult result){
        // Copies the three server counters into the application singleton and only then calls
        // markReady, so markReady follows only a successful answer.
        if (result != null &&result.requestSuccess()){
            MyApplication.getInstance().setPlayCount(result.mDownloadTimes);
            MyApplication.getInstance().setMessageCount(result.mCancelTimes);
            MyApplication.getInstance().setColorRingSetRecently(result.mIsSetColorRingRecent);
            MyApplication.getInstance().markReady();
        }
    }
	void onLoginFailed(String desc, String returnCode){
		// With a resetting schedule the first send leaves the count at 1; each failure below 5
		// retries after 3 s, so the fifth failed attempt (count 5) stops retrying, shows desc and
		// broadcasts the return code and description.
		if (mLoginFailCount >= 5)
		{
			Intent intent = null;
			// Clearing the handle marks that no login request is outstanding.
			mUserInfoRequest = null;
			Toast.makeText(mContext, desc, Toast.LENGTH_SHORT).show();
			intent = new Intent("com.iflytek.ringdiyclient.login.failed");
			intent.putExtra("com.iflytek.ringdiyclient.login.returncode", returnCode);
			intent.putExtra("com.iflytek.ringdiyclient.login.returndesc", desc);
			mContext.sendBroadcast(intent);
		}
		else
		{
			// 3000ms后重试
			scheduleQuery(3 * 1000,false);
		}
	}

    // UI Process
    private void resolveSplashUrls(List<TempFileInfo> items)
    {
        // Each non-null item's name is passed through FreeFlowHelper.replaceHost and replaced in
        // place, so callers see the rewritten names in the same list.
        if (items != null && items.size() > 0)
        {
            for (TempFileInfo item : items)
            {
                if (item != null)
                    item.name = FreeFlowHelper.replaceHost(mContext, item.name);
            }
        }
    }

    /**
     * Handles the codes posted through scheduleTimeout: 156 (armed in queryTaskStatus) drops the
     * request and re-arms the poll alarm; 172 (armed in bindPushAccount) re-arms binding at once
     * unless the account is already bound. Other codes are ignored.
     */
    void dispatchTimeout(int what){
        switch(what){
            case 156://业务状态查询超时
                cancelTaskStatusRequest();
                scheduleTaskStatusQuery();
                break;
            case 172://百度推送账号绑定超时
                if (!PushManager.isAccountBound(mContext))
                    scheduleBaiduPushUpdate(0);
                break;
        }
    }

    void handleVoiceModelResult(BaseResult result){
        if(result!=null&&result.requestSuccess()){
            QueryVoiceModelResult voiceModelResult=(QueryVoiceModelResult)result;
            // Caching happens before the WiFi check in handleVoiceModel, so the model list is kept
            // even when the downloads are skipped.
            CacheForEverHelper.save(voiceModelResult); //缓存
            handleVoiceModel(voiceModelResult);
        }
    }

    //下载语音模板对应的声音文件
    private void downloadVoiceModelFiles(List<QueryVoiceModelResult.VoiceModelItem> items){
        // Created on the first missing file and reused for the rest of this call.
        MusicDownloader musicDownloader=null;
        int size=items!=null?items.size():0;
        if(items!=null&&size>0){
            QueryVoiceModelResult.VoiceModelItem item;
            for(int i=0;i<size;i++){
                item=items.get(i);
                if(item!=null){
                    String url=item.mAudioUrl;
                    if(url!=null){
                        String filePath;
                        String fileName;
                        String filePcmName;
                        String fileFolderPath;
                        // Background items go to the BGM folder, prefix and tail items to the
                        // audio cache folder, and any other action is skipped. The PCM name is the
                        // file name plus ".pcm", e.g. "x.wav" gives "x.wav.pcm".
                        if(QueryVoiceModelResult.ACTION_ADD_BACKGROUND.equals(item.mAction)){//背景音乐
                            fileFolderPath= StoragePaths.getInstance().getBgmPath();
                            fileName=FileNameHelper.getFileName(url);
                            filePcmName=fileName+".pcm";
                            filePath=fileFolderPath+fileName;
                        }else if(QueryVoiceModelResult.ACTION_ADD_PREFIX.equals(item.mAction)||QueryVoiceModelResult.ACTION_ADD_TAIL.equals(item.mAction)){//前置或后置元素
                            fileFolderPath= StoragePaths.getInstance().getAudioCachePath();
                            fileName=FileNameHelper.getFileName(url);
                            filePcmName=fileName+".pcm";
                            filePath=fileFolderPath+fileName;
                        }else{
                            continue;
                        }
                        File file=new File(filePath);
                        // Only the file at folder + name is checked; an existing file skips the
                        // download call.
                        if(!file.exists()){
                            if(musicDownloader==null)
                                musicDownloader=new MusicDownloader(mContext);
                            musicDownloader.downloadIfMissing(url,fileName,filePcmName,fileFolderPath);//下载
                        }
                    }
                }
            }
        }
    }
    /**  Service Process **/
    // 相同的调度存在前面的会被取消
    private void scheduleDelayedQuery(int defaultSchedule)
    {
        // Always resets the failure count, unlike the retry path in onLoginFailed.
        scheduleQuery(defaultSchedule, true);
    }

    private void scheduleBusinessAlarm(int delay){
        // Cancelling first also drops any in-flight task-status request and its timeout, keeping
        // one alarm and one tracked request at a time.
        cancelBusinessStatusQuery();
        Intent intent = new Intent();
        intent.setAction(QueryAlarmReceiver.ACTION_QUERY_BUSINESS_STATUS);
        intent.setPackage(mContext.getPackageName());
        // Request code 0 with a fixed action gives the same PendingIntent identity each time.
        // delay is in seconds: 30 fires 30000 ms from now, waking the device (RTC_WAKEUP).
        mStatusPendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        mAlarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay * 1000, mStatusPendingIntent);
    }
    //登录／配置信息获取
    final void requestUserInfo()
    {
        // Earlier requests and timers are cancelled so only this request is tracked in
        // mUserInfoRequest.
        cancelLoginRequest();
        final ConfigInfo info = ConfigManager.getInstance().getConfigInfo();
        // With no ConfigInfo nothing is sent and the counter is not incremented.
        if(info!=null){
            QueryUserInfoRequest request = new QueryUserInfoRequest();
            if (mAppId == null) {
                LogUtil.log("fgtian", "不应该到这里");
            }
            request.setAppId(mAppId);
            request.setDescription(mContext.getString(R.string.support_free_use));
            if ("bind_force".equalsIgnoreCase(mLoginOrBind)) {
                request.setUserId(info.getUserId());
                request.setBindType("2");
            }
            mUserInfoRequest = HttpRequestSender.sendRequest(request, this,request.getPostContent(), mContext);
            // Counted per send, not per failure; onLoginFailed compares this count with 5.
            mLoginFailCount++;
        }
    }
    //用户彩铃状态查询
    private void scheduleRingStatusQuery(int segmentTime){
        // Zero or less queries at once; otherwise RingStatusQueryTask runs on mMainHandler after
        // segmentTime seconds, e.g. 10 → 10000 ms.
        if(segmentTime<=0){
          queryBliStatus();
        }else{
            RingStatusQueryTask task=new RingStatusQueryTask(this);
            mMainHandler.postDelayed(task,segmentTime*1000);
        }
    }

    // 欢迎界面背景图片
    private void requestSplashImages()
    {
        // Off WiFi this only logs; onNetworkChanged calls it again once WiFi is up.
        if (!NetworkUtils.isWifi(mContext))
        {
            LogUtil.log("yychai", "当前状态为非WiFi环境，不下载splash背景图片::KuringBgHttpRequestManager>>Line449");
        }
        else
        {
            QuerySplashImagesRequest request = new QuerySplashImagesRequest();
            // The handle is kept so cancelSplashRequest can abort it.
            mSplashRequest = HttpRequestSender.sendRequest(request, this, request.getPostContent(), mContext);
        }
    }

    private void scheduleBaiduPushUpdate(int delay){
        // Cancels the previous alarm and any in-flight bind request, then arms a broadcast with
        // ACTION_UDPATE_BAIDUPUSHACCOUNT after delay seconds: 30 from the service command, 120
        // after a failed answer, 0 after a timeout.
        cancelBaiduPushAlarm();
        Intent intent=new Intent();
        intent.setAction(ACTION_UDPATE_BAIDUPUSHACCOUNT);
        intent.setPackage(mContext.getPackageName());
        mBaiduPushPendingIntent=PendingIntent.getBroadcast(mContext,0,intent,PendingIntent.FLAG_IMMUTABLE);
        mAlarmManager.set(AlarmManager.RTC_WAKEUP,System.currentTimeMillis()+delay*1000,mBaiduPushPendingIntent);
    }

	// To UI Process //
    final void loadLocalSplashImages()
    {
        SplashImageCache splashImageCache = new SplashImageCache(mContext);
        final List<TempFileInfo> items = splashImageCache.getInTimeFileItems();
        // Only when cached entries exist are hosts rewritten, the entries handed to a new
        // DownloadManager kept in mSplashImageLoader (so cancelSplashLoader can stop it), and
        // LocalSplashTask posted.
        if (items != null && !items.isEmpty())
        {
            resolveSplashUrls(items);
            mSplashImageLoader = new DownloadManager(mContext);
            mSplashImageLoader.addItems(items);
            mUiHandler.post(new LocalSplashTask(this));
        }
    }

    // 欢迎界面
    private void cancelSplashRequest()
    {
        // Cancelling and clearing the field lets it be called repeatedly and tells later code that
        // no call is outstanding.
        if (mSplashRequest != null)
        {
            mSplashRequest.cancel();
            mSplashRequest = null;
        }
    }

    private void cancelSplashLoader()
    {
        if (mSplashImageLoader != null)
        {
            mSplashImageLoader.cancel();
            mSplashImageLoader = null;
        }
    }
    // 免费送铃声的界面
    void showFreeTips()
    {
        if (freeTips != null)
        {
            // Any pending show is removed first, so repeated commands within 3 s lead to a single
            // FreeTipsShowTask.
            cancelFreeTips();
            mFreeTipsHandler.postDelayed(new FreeTipsShowTask(BackgroundQueryManager.this),3 * 1000/* 延迟3s */);//延迟3s之后执行
        }
    }

    private void cancelFreeTips()
    {
        if (mFreeTipsHandler != null)
        {
            mFreeTipsHandler.removeCallbacksAndMessages(null);
        }
    }
    // 业务受理状态定时查询
    private void startBusinessStatusQuery()
    {
        // Starts polling only for a non-blank caller. Defaults of a 30 s first delay and 60 polls
        // apply unless a cached SubmitColorringTaskResult supplies its start time and query count;
        // the first alarm fires after segmentTime seconds.
        final ConfigInfo info = ConfigManager.getInstance().getConfigInfo();
        if(info!=null){
            String caller=info.getCaller();
            if(caller!=null&& !"".equals(caller.trim())){
                int segmentTime = 30;
                mQueryRetryCount = 60;
                SubmitColorringTaskResult result=CacheForEverHelper.load();
                if(result!=null){
                    segmentTime = result.getStartTime();
                    mQueryRetryCount = result.getQueryCount();
                }
                scheduleBusinessAlarm(segmentTime);
            }
        }
    }
    private void cancelBusinessStatusQuery()
    {
        if (mStatusPendingIntent != null)
        {
            mAlarmManager.cancel(mStatusPendingIntent);
            mStatusPendingIntent = null;
        }
        // Also cancels the tracked task-status request and its timeout 156.
        cancelTaskStatusRequest();
    }
    //查询用户彩铃状态
    final void queryBliStatus(){
        // Does nothing without a config or caller. The caller sent is kept in mLastCaller so
        // handleUserRingStatus can check the answer still matches.
        ConfigInfo info=ConfigManager.getInstance().getConfigInfo();
        LogUtil.log("fgtian","正在查询用户业务状态1");
        if(info!=null){
            String caller=info.getCaller();
            LogUtil.log("fgtian","正在查询用户业务状态2");
            if(caller!=null){
                LogUtil.log("fgtian","正在查询用户业务状态3");
                mLastCaller=caller;//记录上一次的Caller
                QueryUserRingStatusRequest request=new QueryUserRingStatusRequest(caller);
                HttpRequestSender.sendRequest(request,this,request.getPostContent(),mContext);
            }
        }
    }
    //请求点播推荐铃音资源
    private void queryRecommendRingRes(){
        // A fixed first page of 200 entries from one category; the handle lets
        // cancelRecommendRequest abort it.
        QueryRingResListRequest request=new QueryRingResListRequest("0");
        request.setPageSize("200");
        request.setCategoryId("Download2SetDIYRingCategoryID");
        request.setPageIndex("1");
        mRecommendResRequest= HttpRequestSender.sendRequest(request, this, request.getPostContent(), mContext);
    }

    private void cancelRecommendRequest(){
        if(mRecommendResRequest!=null){
            mRecommendResRequest.cancel();
            mRecommendResRequest=null;
        }
    }
    //修改设置彩铃时对应次数
    private void scheduleUserDownloadUpdate(){
        // Each call creates a new UserDownloadUpdateHandler that sends message 0 after 2000 ms;
        // repeated calls are not merged.
        Handler handler=new UserDownloadUpdateHandler(this);
        handler.sendEmptyMessageDelayed(0,2000);
    }
    //查询用户用户下载增送状态
    private void queryUserDownloadStatus(){
        String userId=ConfigManager.getInstance().getConfigInfo().getUserId();
        // Uses the stored user id with flag true; the handle lets
        // ACTION_CANCEL_USERDOWNLOAD_STATUS abort it.
        final UpdateUserDownloadRingStatusRequest request = new UpdateUserDownloadRingStatusRequest(true,userId);
        mDownloadStatusRequest = HttpRequestSender.sendRequest(request, this, request.getPostContent(), mContext);
    }

    private void cancelUserDownloadStatus(){
        if(mDownloadStatusRequest!=null){
            mDownloadStatusRequest.cancel();
            mDownloadStatusRequest=null;
        }
    }
	// Task //
    // 查询业务的实时受理状态
    final void scheduleTaskStatusQuery()
    {
        // A blank caller stops polling; otherwise the next alarm uses the cached interval or 30 s.
        // Called after each task-status answer and after timeout 156.
        ConfigInfo info=ConfigManager.getInstance().getConfigInfo();
        if(info!=null){
            String caller=info.getCaller();
            if(caller==null||"".equals(caller.trim())){
                cancelBusinessStatusQuery();
            }else{
                int interval=30;
                SubmitColorringTaskResult result=CacheForEverHelper.load();
                if(result!=null){
                    interval = result.getTimeInterval();
                }
                scheduleBusinessAlarm(interval);
            }
        }
    }

    private void queryTaskStatus(){
        ConfigInfo info=ConfigManager.getInstance().getConfigInfo();
        if(info!=null){
            String caller=info.getCaller();
            if(caller==null||"".equals(caller.trim())){//没有caller的情况下，停止轮询
                cancelBusinessStatusQuery();
            }else{
                // The previous request and its timeout are cancelled before sending, then timeout
                // 156 is armed with the 30000 ms default, so one task-status request is tracked at
                // a time.
                cancelTaskStatusRequest();
                QueryTaskStatusRequest request=new QueryTaskStatusRequest(caller);
                mTaskStatusRequest=HttpRequestSender.sendRequest(request, this, request.getPostContent(), mContext);
                scheduleTimeout(156, 0);
            }
        }
    }

    private void cancelTaskStatusRequest()
    {
        if (mTaskStatusRequest != null)
        {
            mTaskStatusRequest.cancel();
            mTaskStatusRequest = null;
            // The timeout is cleared only when a request was tracked, since queryTaskStatus arms
            // the two together.
            cancelTimeout(156);
        }
    }
    //百度账号绑定解绑服务
    private void cancelBaiduPushAlarm(){
        // Removes both the pending binding alarm and any in-flight bind request.
        if(mBaiduPushPendingIntent!=null){
            mAlarmManager.cancel(mBaiduPushPendingIntent);
            mBaiduPushPendingIntent=null;
        }
        if(baiduPushRequest!=null){
            baiduPushRequest.cancel();
            baiduPushRequest=null;
        }
    }

    private void initMiguSdk(){
        // Runs the init task on a new thread per call, so the calling thread is not blocked;
        // repeated commands start separate threads.
        new Thread(new MiguInitTask(this)).start();
    }
    //请求声音模板
    private void requestVoiceModel(){
        QueryVoiceModelRequest request=new QueryVoiceModelRequest();
        // The handle lets onNetworkChanged cancel before requesting again on WiFi.
        mVoiceModelRequest= HttpRequestSender.sendRequest(request,this,request.getPostContent(),mContext);
    }

    private void cancelVoiceModelRequest(){
        if(mVoiceModelRequest != null){
            mVoiceModelRequest.cancel();
            mVoiceModelRequest = null;
        }
    }
    /**   Public Process   **/
	// From Service
    public void release()
	{
        cancelLoginRequest();
        cancelSplashRequest();
        cancelSplashLoader();
        cancelTaskStatusRequest();
        cancelRecommendRequest();
        cancelVoiceModelRequest();
        // After the tracked requests are cancelled, the Volley queue is handed to
        // VolleyHelper.applyAcceptAllFilter.
        VolleyHelper.applyAcceptAllFilter(mRequestQueue);
	}
    //service入口方法
	public void onServiceCommand(final Intent intent, final String action)
	{
        // Actions are compared one at a time; only the first match runs and unknown actions do
        // nothing. The intent is read by the user-info branch for the login mode.
        if (ACTION_QUERY_USER_INFO.equals(action)){//查询用户信息
            mLoginOrBind=intent.getStringExtra("loginorbind");
            // The 5 s delayed query resets the failure count through scheduleDelayedQuery.
            scheduleDelayedQuery(5 * 1000);//延迟查询用户信息
        }else if (ACTION_SPLASH.equals(action)){//splash
            requestSplashImages();
        }else if (ACTION_SHOW_FREE_DIY.equals(action)){//显示免费送铃声的信息，即freeTips
            showFreeTips();
        }else if (ACTION_CANCEL_FREE_DIY.equals(action)){//取消免费DIY
            cancelFreeTips();
        }else if(ACTION_START_QUERY_TASK_STATUS.equals(action)){//轮询时间段内，定时更新业务状态
            startBusinessStatusQuery();
        }else if(ACTION_CANCEL_QUERY_TASK_STATUS.equals(action)){//取消定时查询业务状态
            cancelBusinessStatusQuery();
        }else if(ACTION_START_UPDATE_FRIENDS_DYNAMIC.equals(action)){
            ConfigInfo info=(ConfigInfo)intent.getSerializableExtra("config");
        }else if(ACTION_CANCEL_UPDATE_FRIENDS_DYNAMIC.equals(action)){
        }else if(ACTION_QUERY_BLI_STATUS.equals(action)){//查询用户彩铃状态
            queryBliStatus();
        }else if(ACTION_QUERY_RECOMMEND_RES.equals(action)){//查询铃音(点播)推荐
            queryRecommendRingRes();
        }else if(ACTION_UPDATE_USERDOWNLOAD_STATUS.equals(action)){//设置彩铃次数统计，修改统计信息
            scheduleUserDownloadUpdate();
        }else if(ACTION_QUERY_USERDOWNLOAD_STATUS.equals(action)){//用户用户下载增送状态
            queryUserDownloadStatus();
        }else if (ACTION_CANCEL_USERDOWNLOAD_STATUS.equals(action)){
            cancelUserDownloadStatus();
        }else if(ACTION_UDPATE_BAIDUPUSHACCOUNT.equals(action)){//绑定百度账号
            // Binding starts 30 s after the command rather than at once.
            scheduleBaiduPushUpdate(30);
        }else if(ACTION_INITMIGUSDK.equals(action)){
            initMiguSdk();
        }else if (ACTION_QUERY_VOICE_MODEL.equals(action)){
            requestVoiceModel();
        }else if (ACTION_FREESENDTHEMES.equals(action)){
        }else if (ACTION_QUERYSERVERSCONFIGS.equals(action)){
          // Both go through the Volley queue; their answers are told apart by id in
          // onVolleyResponse.
          requestServerConfigs();
            requestRevbs();
        }else if(ACTION_QUERYTTSTEMPLATE.equals(action)){
        }else if(ACTION_QUERYRECORDEXAMPLES.equals(action)){
            requestRecordExamples();
        }
	}

	public void onEmptyEvent()
    {
    }

    // 用户已从其他途径登录：不再查询短信上行登录的结果
    public void onDataChanged()
    {
        // This also drops a pending retry timer, so no further login query is sent.
        cancelLoginRequest();
    }

    // 网络变化：连上WiFi时补做只在WiFi下进行的查询（欢迎界面图片、声音模板）
    public void onNetworkChanged()
    {
        if (NetworkUtils.isWifi(mContext))
        {
            // Each request is cancelled before being sent again, so repeated network changes leave
            // one splash and one voice-model request.
            cancelSplashRequest();
            requestSplashImages();
            cancelVoiceModelRequest();
            requestVoiceModel();
        }
    }

    // 推送账号绑定的闹钟到时：已登录时把推送id报给服务器，应答（handlePushAccount）成功才把推送通道绑定到该用户
    final void bindPushAccount()
    {
        // The alarm has fired, so its handle is cleared. A user who is not logged in gets no
        // request and no timeout; otherwise the bind request gets the 30000 ms timeout 172,
        // handled in dispatchTimeout.
        mBaiduPushPendingIntent = null;
        final ConfigInfo info = ConfigManager.getInstance().getConfigInfo();
        if (info != null && info.isLogin())
        {
            BindPushAccountRequest request = new BindPushAccountRequest(info.getUserId(), MyApplication.ringId);
            baiduPushRequest = HttpRequestSender.sendRequest(request, this, request.getPostContent(), mContext);
            scheduleTimeout(172, 0);
        }
    }
    //停止查询用户信息
	public void cancelLoginRequest()
	{
        // Clears both the outstanding request and the delayed Timer, so a pending delayed query is
        // dropped too.
        if (null != mUserInfoRequest)
        {
            mUserInfoRequest.cancel();
            mUserInfoRequest = null;
        }

        if (null != timer)
        {
            timer.cancel();
            timer = null;
        }
	}

    public void retryTaskStatus(){
        // Each call spends one of mQueryRetryCount: with the default 60, calls 1 to 60 each send a
        // query and the 61st cancels polling instead.
        if(mQueryRetryCount<=0){
            cancelBusinessStatusQuery();
        }else{
            mQueryRetryCount--;
            queryTaskStatus();
        }
    }

	@Override
	public void onHttpRequestCompleted(final BaseResult result, int requestCode)
	{
        // Posted to mMainHandler so result handling runs on the thread that created this manager,
        // not on whichever thread delivered the callback.
        mMainHandler.post(new HttpCompletedTask(this, requestCode, result));
	}

	@Override
	public void onHttpRequestError(int requestCode, final int error, final String message)
	{
	   // Errors take the same route as results, so their handling also runs on the creating
	   // thread.
	   mMainHandler.post(new HttpErrorTask(this,requestCode,error,message));
	}

     @Override
    public void onVolleyResponse(BaseResult result, int requestId,boolean error) {
        // 245 is the config answer; it is cached only when error is false and result is non-null,
        // and cacheConfigs further requires requestSuccess.
        if(requestId==245){//配置获取响应
         if(!error&&result!=null){
             cacheConfigs((QueryConfigsResult)result);
            }
        } else if(requestId==249){
            if(!error&&result.requestSuccess()){
                QueryRevbsResult revbs=(QueryRevbsResult)result;
                if(revbs!=null&&revbs.size()>0){
                    CacheForEverHelper.save(revbs);
                }
            }
        }
    }

}
