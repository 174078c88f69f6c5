/*
 * Drives the personal tab. It shows the phone's current ringtone, alarm and notification, plus a
 * second-SIM ringtone and notification on dual-SIM devices, and the account's colour ring fetched
 * through a Volley query. Each ring can be previewed or changed, and the tab also handles login,
 * DIY membership, logout, cache cleaning and upgrade checks. onPageStart reads the system rings on
 * a background thread and posts LOAD_INFO_FINISH; handleMessage then fills the rows and refreshes
 * the account areas, which may send the colour ring query (action 221) that
 * onQueryDefaultColorRingResult draws. Previews share mCurPlayCategory, mWantPlayType,
 * mCurPlayType and mCurPlayIndex: a click passes the negated view id as the index, and
 * onPlayerStarted negates it back to choose the button. The receiver registered in createView is
 * unregistered in onDestroy.
 */
package com.iflytek.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils.TruncateAt;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.obtatec.settings.WriteSettingsHelper;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.AlwaysMarqueeTextView;
import com.iflytek.control.PlayButton;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.control.dialog.ConfirmDialogListener;
import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.HttpResponseListener;
import com.iflytek.http.protocol.RequestBuilder;
import com.iflytek.http.protocol.VolleyResponseListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.querycurcolorring.DefColorRingResult;
import com.iflytek.http.protocol.querycurcolorring.QueryCurColorRingRequest;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.queryhomeres.SuitItem;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusRequest;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusResultV5;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.player.item.UrlItem;
import com.iflytek.ui.AboutContentActivity;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppListActivity;
import com.iflytek.ui.ConfigManager;
import com.iflytek.ui.FeedbackActivity;
import com.iflytek.ui.SettingsActivity;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SystemMessageActivity;
import com.iflytek.ui.UpgradeDiyringLvZuanActivity;
import com.iflytek.ui.UserWorkActivity;
import com.iflytek.ui.gioneeupgrade.UpgradeListener;
import com.iflytek.ui.gioneeupgrade.UpgradeManager;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.ui.helper.PlayerHolder;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.helper.TagRequestFilter;
import com.iflytek.ui.setring.SelectRingActivity;
import com.iflytek.ui.setring.SetRingForContactsActivity;
import com.iflytek.upgrade.UpdateChecker;
import com.iflytek.upgrade.UpdateStateHandler;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.ClickStatistics;
import com.iflytek.utility.ScreenSizeUtils;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.RingtoneHelper;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.utility.internal.DualSimChecker;

import edu.mit.mobile.android.imagecache.ImageCache;

import java.io.File;
import java.io.IOException;

/**
 * 个人功能页fragment
 */
public class MineTabFragment extends BaseBLIVFragment implements View.OnClickListener,
        HttpResponseListener, VolleyResponseListener, UpgradeListener {

    public static final int CMD_LOGIN_GET_USERINFO1 = 504;

    /**
     * Id of the wait dialog shown while an upgrade check runs; the check-update click passes it to
     * showWaitDialog, and onCheckUpgradeResult closes whatever wait dialog is open.
     */
    private static final int WAITTING_DIALOG_ID_CHECK_UPGRADE = -100;

    /**
     * Posted by mLoadingRingsTask once the system rings are read, so that all view updates for
     * them happen in handleMessage rather than on the loading thread.
     */
    private static final int LOAD_INFO_FINISH = 100001;

    /** 铃声播放——彩铃 */
    private static final int PLAY_TYPE_COLORRING = 0;

    /** 铃声播放——闹钟 */
    private static final int PLAY_TYPE_ALARM = 1;

    /** 铃声播放——短信 */
    private static final int PLAY_TYPE_SMS = 2;

    /** 铃声播放——默认铃声 */
    private static final int PLAY_TYPE_DEFAULT_RING = 4;

    /** 铃声播放——额外第2卡 通知 */
    private static final int PLAY_TYPE_SOLT_2_SMS = 6;

    /** 铃声播放——额外第2卡电话铃声 */
    private static final int PLAY_TYPE_SOLT_2_DEFAULT_RING = 5;

    /**
     * Handled in handleMessage by repeating the name formatting and play button visibility of
     * onQueryRingsOK for the colour ring, ringtone, alarm and SMS rows only; the second-SIM rows
     * are not touched on this path.
     */
    private static final int REFRESH__INFO_FINISH = 100003;

    /** 什么都没有播放 */
    private static final int DOING_NOTHING_PLAY = -1;
    /** 当前该页面正在播放的类型 */
    private int mCurPlayType = DOING_NOTHING_PLAY;
    /** 将要开始播放的类型 */
    private int mWantPlayType = DOING_NOTHING_PLAY;

    /** 未知铃声文件名称 */
    private static final String UNKNOWN_RING_NAME = "未知";

    /** 当前要设置的铃声类型 */
    private int mSetType;
    /**
     * Last colour ring returned by the server. Null means none is known: the play button is then
     * hidden and a failed query may overwrite the row with the failure text. Logout, a logged-out
     * or unbound state and a caller without the ringtone business all reset it.
     */
    private QueryRingResListResult.RingResItem mDefaultRingInfo = null;

    /**
     * Preview and change controls for each row; createView gives every PlayButton the same stop
     * and start icons and a 26 dp content size.
     */
    private PlayButton mPlayColorRing;
    private TextView mSetColorRing;

    private PlayButton mPlayAlarm;
    private TextView mSetAlarm;

    private PlayButton mPlaySms;
    private TextView mSetSms;

    private PlayButton mPlayRingTone;
    private TextView mSetDefaultRing;

    /**
     * Scrolling name labels; setMarqueeStatus lets only the row being previewed scroll and
     * ellipsizes the others.
     */
    private AlwaysMarqueeTextView mColorRingTv;

    /**
     * Row containers and menu entries, each wired to onClick in createView; clicking a row does
     * the same as its change text.
     */
    private View mAlarmLayout;
    private View mSMSLayout;
    private View mDefaultRingLayout;
    private View mContactRingLayout;
    private View mCheckUpdateBtn;
    private View mCleanCacheBtn;
    private View mLocalRingBtn;
    private View mLogOutBtn;
    private View mStoreRingBtn;
    private View mFeedBackBtn;

    private AlwaysMarqueeTextView mAlarmTv;

    private AlwaysMarqueeTextView mSmsTv;

    private AlwaysMarqueeTextView mDefaultRingTv;

    /**
     * Logout confirmation, built on the first logout click and reused afterwards.
     */
    private ConfirmDialog mLogoutDlg;

    /** 手机绑定的彩铃 */
    private TextView mCallerTv;

    /**
     * Button for opening DIY membership; refreshUserInfo, refreshUserDiyStatus,
     * getCallerSuccessByOpenDiy and the DIY status result all set its visibility.
     */
    private View mOpenDiyBtn;

    /** DIY会员状态图标 */
    private ImageView mDiyStatusIcon;

    /**
     * Container of the colour ring row, made visible whenever a colour ring query is sent or its
     * result arrives.
     */
    private RelativeLayout mCRingLayout;

    /** 当前显示彩铃的手机号 */
    private String mCurCaller;

    /**
     * Category -1 (DOING_NOTHING_PLAY) marks this page's own previews: a UrlItem maps to the audio
     * cache file for its URL, while a LocalMusicItem plays straight from its own path. Any other
     * category means a suit ring. With category -1 and any other object type the result is null.
     */
    @Override
    protected String formatAudioCacheFileName(Object info) {
        /**
         * 当前手机铃声试听的缓存
         */
        String savePath = null;
        if (mCurPlayCategory == DOING_NOTHING_PLAY) {
            if (info instanceof UrlItem) {
                savePath = StoragePaths.getInstance().getAudioCacheFile(((UrlItem) info).getPath());
            } else if (info instanceof LocalMusicItem) {
                savePath = ((LocalMusicItem) info).getPath();
            }

        } else {
            savePath = formatPlayCacheFileBySuitRing((SuitItem.SuitRing) info);
        }
        return savePath;
    }

    /**
     * All four conditions must hold. The type picked by the last click has to equal the type now
     * playing, and the items are compared by reference, so an item counts as the same only when it
     * is the very object being played.
     */
    @Override
    protected boolean isTheSamePlayableItem(PlayableItem playingItem, PlayableItem pageItem, int sourceCategory,
            int sourceIndex) {
        return mCurPlayType == mWantPlayType && playingItem == pageItem && mCurPlayIndex == sourceIndex
                && mCurPlayCategory == sourceCategory;
    }

    /**
     * Id of the last logged-in user seen; refreshUserChangedInfo compares the current id with it
     * to set mIsUserChanged.
     */
    private String mUserID;

    /**
     * Opens the user work screen with type 2. An AnimationActivity host gets the slide-in and
     * slide-out transition; any other host starts it plainly.
     */
    private void checkDownloadList() {
        Intent intent = new Intent(mActivity, UserWorkActivity.class);
        intent.putExtra("type", 2);
        if (mActivity instanceof AnimationActivity) {
            ((AnimationActivity) mActivity).startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
        } else {
            mActivity.startActivity(intent);
        }
    }

    @Override
    public void notifySetColorRingAdapter() {
    }

    public void setShowSeekNew(boolean flag) {
    }

    /**
     * Needs a login. Without a config, or when logged out, it asks for login with code 21 and
     * returns. onPhoneLoginSuccess sees 21 in mBLIType and calls this method again, so the list
     * opens once the login succeeds.
     */
    private void checkEnjoyedList() {
        ConfigInfo configInfo = ConfigManager.getInstance().getConfigInfo();
        if (configInfo == null || configInfo.isNotLogin()) {
            loginWithCaller(21, "请登录");
            return;
        }

        Intent intent = new Intent(mActivity, UserWorkActivity.class);
        intent.putExtra("isme", true);
        intent.putExtra("type", 3);
        intent.putExtra("isstorepage", true);
        if (mActivity instanceof AnimationActivity) {
            ((AnimationActivity) mActivity).startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
        } else {
            mActivity.startActivity(intent);
        }
    }

    /**
     * Builds a checker from the config's update version, so a non-null config is required. Only
     * cancelling a forced update does anything: it sets the static finish flag and finishes the
     * host activity, which closes the app screen instead of going on.
     */
    private void checkUpdate() {
        // 更新
        final UpdateChecker updateChecker = new UpdateChecker(mActivity,
                getString(R.string.apk_name), ConfigManager.getInstance().getConfigInfo()
                        .getUpdateVersion(), 3);
        updateChecker.setEnabled(false);
        updateChecker.checkVersion();
        updateChecker.setStateHandler(new UpdateStateHandler() {

            @Override
            public void onDownloadFailEvent() {

            }

            @Override
            public void onClickUnRemind() {
                super.onClickUnRemind();
            }

            @Override
            public void onInstallApk() {

            }

            @Override
            public void onCancelUpdate() {
                if (updateChecker.isForceUpdate()) {
                    HomeTabFragmentActivity.finishFlag = true;
                    mActivity.finish();
                }
            }
        });

    }

    /** 彩铃改变后需要重新获取当前彩铃 */
    private boolean mCRingChanged = false;

    /**
     * Request code 1000 is the ring picker started by onSetRingtone. Only an OK result while
     * mSetType is 0, the colour ring, marks the colour ring as changed; showCurCorlorRingLayout
     * then queries the server again even though the number is the same.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.log("ringdev", "act result");
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            if (mSetType == 0) {
                mCRingChanged = true;
            }
        }

    }

    /**
     * Resumes the open-DIY flow after a login or binding started with code 27. The open button is
     * hidden in both branches; only when the config allows opening DIY is the membership status
     * queried, and that result may open the membership screen.
     */
    private void getCallerSuccessByOpenDiy() {
        ConfigInfo configInfo = ConfigManager.getInstance().getConfigInfo();
        if (!configInfo.isCanOpenDiyRing()) {
            mOpenDiyBtn.setVisibility(View.GONE);
        } else {
            mOpenDiyBtn.setVisibility(View.GONE);
            queryDiyStatus();
        }
    }

    /**
     * Opens the DIY membership upgrade screen with the slide transition.
     */
    private void gotoCheckVip() {
        Intent intent = new Intent(mActivity, UpgradeDiyringLvZuanActivity.class);
        startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
    }

    /**
     * Draws the colour ring row from the query result that onVolleyResponse routes here for action
     * 221, where a null argument stands for any Volley error or a missing result.
     */
    final void onQueryDefaultColorRingResult(BaseResult result) {
        mCRingLayout.setVisibility(View.VISIBLE);
        // A null result means a network error. A present but failed result shows the server's
        // message, except 200001 ("none set"), handled below. Either way, an already known colour
        // ring stays on screen and only an empty slot shows the failure text.
        if (result == null || !result.requestSuccess() && !"200001".equals(result.getReturnCode())) {
            /** 获取彩铃失败 */
            if (mDefaultRingInfo == null) {
                mColorRingTv.setText("获取失败");
                mPlayColorRing.setVisibility(View.GONE);
            }
            // After a network error the change flag is cleared, so later refreshes do not retry
            // until the number changes or another colour ring is set; a server failure keeps the
            // flag and shows the server's description as a toast.
            if (result == null) {
                mCRingChanged = false;
            } else if (!result.requestSuccess()) {
                toast(result.getReturnDesc());
            }
            return;
        }

        DefColorRingResult rResult = (DefColorRingResult) result;
        // A successful reply without an item and code 200001 drops the known ring. Any other code
        // keeps a known ring on screen and leaves mCRingChanged as it was, so a pending change
        // still triggers a new query on the next refresh.
        if (rResult.mDefColorRingItem == null) {
            String returnCode = result.getReturnCode();
            if ("200001".equals(returnCode)) {
                mDefaultRingInfo = null;
                mPlayColorRing.setVisibility(View.GONE);
                mColorRingTv.setText("你还没有设置过彩铃");
                return;
            }
            if (mDefaultRingInfo == null) {
                mColorRingTv.setText("获取失败");
                mPlayColorRing.setVisibility(View.GONE);
            }
        } else {
            mDefaultRingInfo = rResult.mDefColorRingItem;
            // The play button is shown only for a non-blank audio URL; a blank URL leaves its
            // visibility as it was before.
            if (TextLayoutUtils.isNotBlank(mDefaultRingInfo.getAudioUrl())) {
                mPlayColorRing.setVisibility(View.VISIBLE);
            }
            // Clearing the flag keeps showCurCorlorRingLayout from querying again until the number
            // changes or the picker reports a new colour ring.
            mCRingChanged = false;
            mColorRingTv.setText(mDefaultRingInfo.getTitle());
        }

    }

    /**
     * Handles the DIY status reply (action 234). On success both statuses from the reply are
     * written into the account info. A caller who still is not a DIY member is sent to the
     * membership screen, while a member only has the open button hidden. A null or failed result
     * also just hides the button.
     */
    private void onQueryDiyStatusComplete(BaseResult result) {
        if (result == null) {
            mOpenDiyBtn.setVisibility(View.GONE);
            return;
        }
        if (result.requestSuccess()) {
            QueryUserRingStatusResultV5 resultQ = (QueryUserRingStatusResultV5) result;
            ConfigInfo configInfo = ConfigManager.getInstance().getConfigInfo();
            if (configInfo != null) {

                AccountInfo info = configInfo.getAccountInfo();
                info.setUserDIYRingStatus2(resultQ.mDiyRingStatus, true, mActivity);
                info.setUserRingStatus2(resultQ.mCRingStatus, true);
            }
            if (!configInfo.isDiyRingUser2()) {

                gotoCheckVip();
            } else {
                mOpenDiyBtn.setVisibility(View.GONE);
            }

        } else {
            mOpenDiyBtn.setVisibility(View.GONE);
        }

    }

    @Override
    public void onCancleUpgrade(boolean flag) {
    }

    /**
     * Any upgrade check outcome closes the wait dialog opened by the check-update click; the code
     * and the new-version flag are not inspected here.
     */
    @Override
    public void onCheckUpgradeResult(int code, boolean hasNewVersion) {
        dismissWaitDialog();
    }

    @Override
    public void onClickUpgrade(boolean flag) {
    }

    /**
     * Runs on a background thread through CacheForEverHelper.runAsync, started from onPageStart.
     * It reads the system ringtone, alarm and notification, and on dual-SIM devices the second-SIM
     * ringtone and notification, into fields. It then posts LOAD_INFO_FINISH so that the views are
     * only updated in handleMessage.
     */
    private Runnable mLoadingRingsTask = new Runnable() {

        @Override
        public void run() {
            RingtoneHelper help = new RingtoneHelper();
            mCurRingtone = new AudioInfo(help.getRingtone(mActivity));
            mCurAlarm = new AudioInfo(help.getAlarm(mActivity));
            mCurNoti = new AudioInfo(help.getNotification(mActivity));

            // The flag is set in createView by checkAndInitExtraLayoutIfNecessary, so the
            // second-SIM fields are filled only when their rows were inflated.
            if (mIsGioneeDoubleSolt) {
                // 铃声
                mCur2ndSoltRingtone = new AudioInfo(help.getSlot2Ringtone(mActivity));

                // 短信
                mcur2ndSoltSms = new AudioInfo(help.getSlot2Notification(mActivity));

            }
            mHandler.obtainMessage(LOAD_INFO_FINISH).sendToTarget();
        }
    };

    protected HttpRequest mReqHandler;

    /**
     * Volley queue created by the first colour ring or DIY status query and reused; logout cancels
     * pending colour ring requests in it with tag 221.
     */
    RequestQueue mRequestQueue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The image cache is taken from the application before the base onCreate runs;
        // calcCacheSizeinBg and cleanCache later use it from background threads.
        mImageCache = MyApplication.getInstance().getImageCache();
        super.onCreate(savedInstanceState);
    }

    ImageCache mImageCache;

    /**
     * Sums the image cache disk usage and the size of the audio cache directory off the UI thread,
     * then formats the total on the handler. Under 100 bytes shows the empty text. Under 1048576
     * bytes the total is divided by 1024, e.g. 512000 bytes gives 500.0 for the KB format.
     * Otherwise it is divided by 1048576, e.g. 3145728 gives 3.0 for the MB format. A null cache
     * leaves the label unchanged.
     */
    private void calcCacheSizeinBg() {
        CacheForEverHelper.runAsync(new Runnable() {

            @Override
            public void run() {
                if (mImageCache != null) {
                    long cacheSize = mImageCache.getCacheDiskUsage();
                    StoragePaths sp = StoragePaths.getInstance();
                    final float total = cacheSize + sp.sizeOf(new File(sp.getAudioCachePath()));
                    mHandler.postEvent(new Runnable() {

                        @Override
                        public void run() {
                            // 主线程去更新界面
                            String cacheSizeStr = null;
                            if (total < 100) {
                                cacheSizeStr = mActivity.getString(R.string.clear_cache_empty_format);
                            } else if (total < 1024 * 1024) {
                                float showSize = total / 1024f;
                                cacheSizeStr = mActivity.getString(R.string.clear_cache_in_k_format, showSize);
                            } else {
                                float showSize = total / (1024 * 1024f);
                                cacheSizeStr = mActivity.getString(R.string.clear_cache_in_m_format, showSize);
                            }
                            mCacheSizeTv.setText(cacheSizeStr);
                        }
                    });

                }
            }
        });
    }

    /**
     * Cache size label, written by calcCacheSizeinBg with the measured size and by cleanCache with
     * the empty text.
     */
    TextView mCacheSizeTv;

    /**
     * Set by checkAndInitExtraLayoutIfNecessary; together with null checks on the second-SIM play
     * buttons it gates every use of the second-SIM views.
     */
    boolean mIsGioneeDoubleSolt = false;

    /**
     * Inflates the layout without a parent, binds the rows and sends every click to onClick. The
     * second-SIM stubs are looked up before checkAndInitExtraLayoutIfNecessary, which inflates
     * them. The receiver for "diy_status_changed" is registered here and unregistered in
     * onDestroy. Screens whose reported width is at most 540 get a 14 sp number font.
     */
    @SuppressLint("InflateParams")
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.current_ring_layout, null);

        mRingtoneLabelTV = (TextView) view.findViewById(R.id.solt1_ringtone_label_tv);
        mSmsLabelTV = (TextView) view.findViewById(R.id.solt1_sms_label_tv);

        mOpenDiyBtn = view.findViewById(R.id.open_diyring_btn);
        mCRingLayout = (RelativeLayout) view.findViewById(R.id.cur_colorring_layout);
        mColorRingTv = (AlwaysMarqueeTextView) view.findViewById(R.id.cur_coloring_name);

        mAlarmTv = (AlwaysMarqueeTextView) view.findViewById(R.id.cur_alarm_name);

        mSmsTv = (AlwaysMarqueeTextView) view.findViewById(R.id.cur_sms_name);

        mDefaultRingTv = (AlwaysMarqueeTextView) view.findViewById(R.id.cur_default_ring_name);

        mPlayColorRing = (PlayButton) view.findViewById(R.id.play_colorring);
        mPlayAlarm = (PlayButton) view.findViewById(R.id.play_alarm);
        mPlaySms = (PlayButton) view.findViewById(R.id.play_sms);
        mPlayRingTone = (PlayButton) view.findViewById(R.id.play_default_ring);

        mPlayColorRing.setPauseBgImg(R.drawable.btn_play_stop);
        mPlaySms.setPauseBgImg(R.drawable.btn_play_stop);
        mPlayAlarm.setPauseBgImg(R.drawable.btn_play_stop);
        mPlayRingTone.setPauseBgImg(R.drawable.btn_play_stop);

        mPlayColorRing.setPlayStatusIcon(R.drawable.btn_play_start);
        mPlaySms.setPlayStatusIcon(R.drawable.btn_play_start);
        mPlayAlarm.setPlayStatusIcon(R.drawable.btn_play_start);
        mPlayRingTone.setPlayStatusIcon(R.drawable.btn_play_start);

        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Converts 26 dp into pixels with the display metrics, e.g. 52 pixels at a density of 2.0.
        int mCurBgSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, dm);
        mPlayColorRing.setContentSize(mCurBgSize);
        mPlaySms.setContentSize(mCurBgSize);
        mPlayAlarm.setContentSize(mCurBgSize);
        mPlayRingTone.setContentSize(mCurBgSize);

        mSetColorRing = (TextView) view.findViewById(R.id.set_colorring);
        mSetAlarm = (TextView) view.findViewById(R.id.set_alarm);
        mSetSms = (TextView) view.findViewById(R.id.set_sms);
        mSetDefaultRing = (TextView) view.findViewById(R.id.set_default_ring);
        mCallerTv = (TextView) view.findViewById(R.id.cur_caller);

        mOpenDiyBtn.setOnClickListener(this);

        mPlayColorRing.setOnClickListener(this);
        mPlayAlarm.setOnClickListener(this);
        mPlaySms.setOnClickListener(this);
        mPlayRingTone.setOnClickListener(this);

        mSetColorRing.setOnClickListener(this);
        mSetAlarm.setOnClickListener(this);
        mSetSms.setOnClickListener(this);
        mSetDefaultRing.setOnClickListener(this);

        mCRingLayout.setOnClickListener(this);

        mAlarmLayout = view.findViewById(R.id.alarm_layout);
        mAlarmLayout.setOnClickListener(this);
        mSMSLayout = view.findViewById(R.id.sms_layout);
        mSMSLayout.setOnClickListener(this);
        mDefaultRingLayout = view.findViewById(R.id.default_ring_layout);
        mDefaultRingLayout.setOnClickListener(this);
        mContactRingLayout = view.findViewById(R.id.contact_ring_layout);
        mContactRingLayout.setOnClickListener(this);
        mStoreRingBtn = view.findViewById(R.id.store_ring_layout);
        mLocalRingBtn = view.findViewById(R.id.local_ring_layout);
        mStoreRingBtn.setOnClickListener(this);
        mLocalRingBtn.setOnClickListener(this);

        mDiyStatusIcon = (ImageView) view.findViewById(R.id.diy_status_icon);
        mDiyStatusIcon.setVisibility(View.GONE);
        mLogOutBtn = view.findViewById(R.id.logout_btn);
        mCheckUpdateBtn = view.findViewById(R.id.check_update_layout);
        mCleanCacheBtn = view.findViewById(R.id.clean_cache_layout);
        mCacheSizeTv = (TextView) view.findViewById(R.id.clean_cache_size_tv);

        mFeedBackBtn = view.findViewById(R.id.feedback_layout);
        mLogOutBtn.setOnClickListener(this);
        mCheckUpdateBtn.setOnClickListener(this);
        mCleanCacheBtn.setOnClickListener(this);
        mFeedBackBtn.setOnClickListener(this);
        view.findViewById(R.id.system_message_layout).setOnClickListener(this);
        view.findViewById(R.id.app_list_layout).setOnClickListener(this);
        view.findViewById(R.id.settings_layout).setOnClickListener(this);
        view.findViewById(R.id.about_layout).setOnClickListener(this);

        mExtraRingtoneVS = (ViewStub) view.findViewById(R.id.extra_ringtone_stub);
        mExtraSmsVS = (ViewStub) view.findViewById(R.id.extra_sms_stub);

        checkAndInitExtraLayoutIfNecessary();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("diy_status_changed");
        mActivity.registerReceiver(mBroadcastReceiver, intentFilter);

        // 小屏幕上缩小号码字体
        if (ScreenSizeUtils.getScreenSize(mActivity).width <= 540) {
            mCallerTv.setTextSize(14);
        }
        return view;

    }

    private ViewStub mExtraRingtoneVS;

    /**
     * Stores the dual-SIM check result in the flag and, on dual-SIM devices, inflates the
     * second-SIM ringtone and SMS rows.
     */
    private void checkAndInitExtraLayoutIfNecessary() {
        if (mIsGioneeDoubleSolt = DualSimChecker.hasDualSim(mActivity)) {
            if (mIsGioneeDoubleSolt = true) {
                initGioneeExtraRingtoneLayout();
            }
        }
    }

    /**
     * Each stub is inflated at most once: its reference is nulled right after inflate, so a later
     * call skips it. Both rows use the same layout and ids, so every lookup runs on its own
     * inflated row. The first-SIM labels switch to the slot-one strings, and the new rows get the
     * slot-two labels and click handlers.
     */
    private void initGioneeExtraRingtoneLayout() {
        if (mExtraRingtoneVS != null) {
            mSolt2RingtoneLayout = mExtraRingtoneVS.inflate();
            mExtraRingtoneVS = null;
            mSolt2RingtoneNameTV = (AlwaysMarqueeTextView) mSolt2RingtoneLayout
                    .findViewById(R.id.cur_default_ring_name_extra);
            mSolt2RingtoneLabelTV = (TextView) mSolt2RingtoneLayout
                    .findViewById(R.id.ringtone_type_label_tv);
            mSolt2RingtoneChangeTV = (TextView) mSolt2RingtoneLayout
                    .findViewById(R.id.set_default_ring_extra);
            mSolt2RingtonePlayBTN = (PlayButton) mSolt2RingtoneLayout
                    .findViewById(R.id.play_default_ring_extra);
            mSolt2RingtoneLabelTV.setText(R.string.ringtone_solt2);
            mRingtoneLabelTV.setText(R.string.ringtone_solt1);
            mSolt2RingtoneLayout.setOnClickListener(this);
            mSolt2RingtoneChangeTV.setOnClickListener(this);
            mSolt2RingtonePlayBTN.setOnClickListener(this);
        }
        if (mExtraSmsVS != null) {
            mSolt2SmsLayout = mExtraSmsVS.inflate();
            mExtraSmsVS = null;
            mSolt2SmsNameTV = (AlwaysMarqueeTextView) mSolt2SmsLayout
                    .findViewById(R.id.cur_default_ring_name_extra);
            mSolt2SmsLabelTV = (TextView) mSolt2SmsLayout.findViewById(R.id.ringtone_type_label_tv);
            mSolt2SmsChangeTV = (TextView) mSolt2SmsLayout.findViewById(R.id.set_default_ring_extra);
            mSolt2SmsLabelIV = (ImageView) mSolt2SmsLayout.findViewById(R.id.icon_default_ring_extra);
            mSolt2SmsPlayBTN = (PlayButton) mSolt2SmsLayout.findViewById(R.id.play_default_ring_extra);
            mSolt2SmsLabelTV.setText(R.string.sms_ring_solt2);
            mSmsLabelTV.setText(R.string.sms_ring_solt1);
            mSolt2SmsLabelIV.setImageResource(R.drawable.mypage_messages);
            mSolt2SmsLayout.setOnClickListener(this);
            mSolt2SmsChangeTV.setOnClickListener(this);
            mSolt2SmsPlayBTN.setOnClickListener(this);
        }

    }

    /**
     * Second-SIM row views; they stay null on single-SIM devices, so every use is guarded by the
     * dual-SIM flag or by reference checks in onClickExtra.
     */
    private TextView mSolt2RingtoneLabelTV;

    private TextView mSolt2RingtoneChangeTV;

    private PlayButton mSolt2RingtonePlayBTN;

    private AlwaysMarqueeTextView mSolt2RingtoneNameTV;

    /**
     * First-SIM ringtone and SMS labels, which are relabelled only when the second-SIM rows are
     * inflated.
     */
    private TextView mRingtoneLabelTV;

    /**
     * Stub of the second-SIM SMS row, nulled once it is inflated.
     */
    private ViewStub mExtraSmsVS;

    private TextView mSolt2SmsLabelTV;

    private TextView mSolt2SmsChangeTV;

    private PlayButton mSolt2SmsPlayBTN;

    private AlwaysMarqueeTextView mSolt2SmsNameTV;

    private ImageView mSolt2SmsLabelIV;

    private TextView mSmsLabelTV;

    private View mSolt2RingtoneLayout;

    private View mSolt2SmsLayout;

    /**
     * A logged-in user with a bound number goes to the picker with type 0. Anyone else goes
     * through onUnBindedCaller(1) to log in or bind first.
     */
    private void onClickColorRingLayout() {

        ConfigInfo config = ConfigManager.getInstance().getConfigInfo();
        if (config.isLogin() && config.hasCaller()) {
            mSetType = 0;
            onSetRingtone(true);

        } else {
            onUnBindedCaller(1);
        }

    }

    /**
     * A logged-in user with a bound number goes straight to the membership screen. Otherwise login
     * starts with code 27, which onPhoneLoginSuccess and bindCallerSuccess resume through
     * getCallerSuccessByOpenDiy.
     */
    private void onClickOpenDiy() {
        ConfigInfo config = ConfigManager.getInstance().getConfigInfo();
        if (config.isLogin() && config.hasCaller()) {
            gotoCheckVip();
        } else {
            loginWithCaller(27, "请登录");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in createView; the receiver holds this fragment and is only
        // removed here.
        mActivity.unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * On "diy_status_changed" the membership status is queried again; this shows the wait dialog
     * and, if the user still is not a member, opens the membership screen.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("diy_status_changed".equals(intent.getAction())) {
                queryDiyStatus();
            }
        }

    };

    /**
     * Recomputed by each refreshUserChangedInfo call from the stored and current user ids.
     */
    private boolean mIsUserChanged = false;

    private boolean mIsChangingUserIcon = false;

    /**
     * Without a config, or when logged out, the login flow for the colour ring starts with the
     * given type. When logged in without a number, binding starts instead. When both are present
     * nothing happens.
     */
    private void onUnBindedCaller(int type) {
        ConfigInfo configInfo = ConfigManager.getInstance().getConfigInfo();
        if (configInfo == null || !configInfo.isLogin()) {
            loginWithCallerAtSetColorring(type);
        } else if (!configInfo.hasCaller()) {
            bindCallerAtSetColorring(type);
        }

    }

    /**
     * 打开选择铃声页面；设置本地铃声前需先确认可以修改系统设置
     */
    private void onSetRingtone(boolean isColorRing) {
        // Only local ring types, which are all types but the colour ring, need permission to write
        // system settings. Without it the user gets a hint, the permission screen is requested and
        // the picker is not opened, so the user has to tap again afterwards.
        if (!isColorRing && !WriteSettingsHelper.canWriteSettings(mActivity)) {
            toast("允许修改系统设置,铃声才能设置成功哦!");
            WriteSettingsHelper.requestWriteSettings(mActivity);
            return;
        }

        // The preview is stopped before leaving. The picker receives mSetType and reports back
        // through onActivityResult with request code 1000.
        stopPlayer();
        Intent intent = new Intent(mActivity, SelectRingActivity.class);
        intent.putExtra("type", mSetType);
        startActivityForResult(intent, 1000, R.anim.push_left_in, R.anim.push_right_out);
    }

    /**
     * Exactly one name label gets focus and MARQUEE for the matching play type; all others are
     * ellipsized at the end. Any other value, such as -1 from onPlayerStopped, stops every label.
     * The second-SIM labels are only touched when the flag is set and both second-SIM play buttons
     * exist.
     */
    private void setMarqueeStatus(int status) {
        switch (status) {
        case PLAY_TYPE_COLORRING:
            mColorRingTv.setFocus(true);
            mColorRingTv.setEllipsize(TruncateAt.MARQUEE);

            mDefaultRingTv.setFocus(false);
            mDefaultRingTv.setEllipsize(TruncateAt.END);

            mAlarmTv.setFocus(false);
            mAlarmTv.setEllipsize(TruncateAt.END);

            mSmsTv.setFocus(false);
            mSmsTv.setEllipsize(TruncateAt.END);

            if (mIsGioneeDoubleSolt && mSolt2RingtonePlayBTN != null && mSolt2SmsPlayBTN != null) {
                mSolt2RingtoneNameTV.setFocus(false);
                mSolt2RingtoneNameTV.setEllipsize(TruncateAt.END);

                mSolt2SmsNameTV.setFocus(false);
                mSolt2SmsNameTV.setEllipsize(TruncateAt.END);

            }
            break;
        case PLAY_TYPE_DEFAULT_RING:
            mColorRingTv.setFocus(false);
            mColorRingTv.setEllipsize(TruncateAt.END);

            mDefaultRingTv.setFocus(true);
            mDefaultRingTv.setEllipsize(TruncateAt.MARQUEE);

            mAlarmTv.setFocus(false);
            mAlarmTv.setEllipsize(TruncateAt.END);

            mSmsTv.setFocus(false);
            mSmsTv.setEllipsize(TruncateAt.END);
            if (mIsGioneeDoubleSolt && mSolt2RingtonePlayBTN != null && mSolt2SmsPlayBTN != null) {
                mSolt2RingtoneNameTV.setFocus(false);
                mSolt2RingtoneNameTV.setEllipsize(TruncateAt.END);
                mSolt2SmsNameTV.setFocus(false);
                mSolt2SmsNameTV.setEllipsize(TruncateAt.END);

            }
            break;
        case PLAY_TYPE_ALARM:
            mColorRingTv.setFocus(false);
            mColorRingTv.setEllipsize(TruncateAt.END);

            mDefaultRingTv.setFocus(false);
            mDefaultRingTv.setEllipsize(TruncateAt.END);

            mAlarmTv.setFocus(true);
            mAlarmTv.setEllipsize(TruncateAt.MARQUEE);

            mSmsTv.setFocus(false);
            mSmsTv.setEllipsize(TruncateAt.END);
            if (mIsGioneeDoubleSolt && mSolt2RingtonePlayBTN != null && mSolt2SmsPlayBTN != null) {
                mSolt2RingtoneNameTV.setFocus(false);
                mSolt2RingtoneNameTV.setEllipsize(TruncateAt.END);
                mSolt2SmsNameTV.setFocus(false);
                mSolt2SmsNameTV.setEllipsize(TruncateAt.END);

            }
            break;
        case PLAY_TYPE_SMS:
            mColorRingTv.setFocus(false);
            mColorRingTv.setEllipsize(TruncateAt.END);

            mDefaultRingTv.setFocus(false);
            mDefaultRingTv.setEllipsize(TruncateAt.END);

            mAlarmTv.setFocus(false);
            mAlarmTv.setEllipsize(TruncateAt.END);

            mSmsTv.setFocus(true);
            mSmsTv.setEllipsize(TruncateAt.MARQUEE);
            if (mIsGioneeDoubleSolt && mSolt2RingtonePlayBTN != null && mSolt2SmsPlayBTN != null) {
                mSolt2RingtoneNameTV.setFocus(false);
                mSolt2RingtoneNameTV.setEllipsize(TruncateAt.END);
                mSolt2SmsNameTV.setFocus(false);
                mSolt2SmsNameTV.setEllipsize(TruncateAt.END);

            }
            break;
        case PLAY_TYPE_SOLT_2_DEFAULT_RING:
            mColorRingTv.setFocus(false);
            mColorRingTv.setEllipsize(TruncateAt.END);

            mDefaultRingTv.setFocus(false);
            mDefaultRingTv.setEllipsize(TruncateAt.END);

            mAlarmTv.setFocus(false);
            mAlarmTv.setEllipsize(TruncateAt.END);

            mSmsTv.setFocus(false);
            mSmsTv.setEllipsize(TruncateAt.END);

            if (mIsGioneeDoubleSolt && mSolt2RingtonePlayBTN != null && mSolt2SmsPlayBTN != null) {
                mSolt2RingtoneNameTV.setFocus(true);
                mSolt2RingtoneNameTV.setEllipsize(TruncateAt.MARQUEE);

                mSolt2SmsNameTV.setFocus(false);
                mSolt2SmsNameTV.setEllipsize(TruncateAt.END);

            }
            break;
        case PLAY_TYPE_SOLT_2_SMS:
            mColorRingTv.setFocus(false);
            mColorRingTv.setEllipsize(TruncateAt.END);

            mDefaultRingTv.setFocus(false);
            mDefaultRingTv.setEllipsize(TruncateAt.END);

            mAlarmTv.setFocus(false);
            mAlarmTv.setEllipsize(TruncateAt.END);

            mSmsTv.setFocus(false);
            mSmsTv.setEllipsize(TruncateAt.END);
            if (mIsGioneeDoubleSolt && mSolt2RingtonePlayBTN != null && mSolt2SmsPlayBTN != null) {
                mSolt2RingtoneNameTV.setFocus(false);
                mSolt2RingtoneNameTV.setEllipsize(TruncateAt.END);

                mSolt2SmsNameTV.setFocus(true);
                mSolt2SmsNameTV.setEllipsize(TruncateAt.MARQUEE);

            }
            break;
        default:
            mColorRingTv.setFocus(false);
            mColorRingTv.setEllipsize(TruncateAt.END);

            mDefaultRingTv.setFocus(false);
            mDefaultRingTv.setEllipsize(TruncateAt.END);

            mAlarmTv.setFocus(false);
            mAlarmTv.setEllipsize(TruncateAt.END);

            mSmsTv.setFocus(false);
            mSmsTv.setEllipsize(TruncateAt.END);

            if (mIsGioneeDoubleSolt && mSolt2RingtonePlayBTN != null && mSolt2SmsPlayBTN != null) {
                mSolt2RingtoneNameTV.setFocus(false);
                mSolt2RingtoneNameTV.setEllipsize(TruncateAt.END);

                mSolt2SmsNameTV.setFocus(false);
                mSolt2SmsNameTV.setEllipsize(TruncateAt.END);
            }
            break;
        }
    }

    /** 手机当前默认来电铃声 */
    AudioInfo mCurRingtone;
    /** 手机当前闹钟铃声 */
    AudioInfo mCurAlarm;
    /** 手机当前消息铃声 */
    AudioInfo mCurNoti;

    /**
     * Second-SIM ringtone and SMS infos, filled by mLoadingRingsTask only on dual-SIM devices and
     * previewed from their paths.
     */
    AudioInfo mCur2ndSoltRingtone;

    AudioInfo mcur2ndSoltSms;

    @Override
    public void onClick(View view) {

        // Second-SIM controls are handled first and matched by reference, because both extra rows
        // share one set of ids and cannot be told apart by id in the switch.
        if (onClickExtra(view)) {
            return;
        }
        int id = view.getId();
        // mSetType values are 0 colour ring, 1 ringtone, 2 alarm and 3 SMS; onClickExtra uses 4
        // and 5 for the second SIM. Each preview case sets category -1 so that
        // formatAudioCacheFileName and createPlayableItem treat the item as this page's own,
        // stores the wanted type and passes the negated view id as the index.
        switch (id) {
        case R.id.logout_btn:
            ClickStatistics.record(mActivity, "minetab_click_logout");
            logout();
            break;

        case R.id.set_colorring:
            ClickStatistics.record(mActivity, "minetab_click_setcolorring");
            mSetType = 0;
            onSetRingtone(true);
            break;   
        case R.id.set_default_ring:
        case R.id.default_ring_layout:
            ClickStatistics.record(mActivity, "minetab_click_setphonering");
            mSetType = 1;
            onSetRingtone(false);
            break;
        case R.id.set_sms:
        case R.id.sms_layout:
            ClickStatistics.record(mActivity, "minetab_click_setsms");
            mSetType = 3;
            onSetRingtone(false);
            break;
       
        case R.id.set_alarm:
        case R.id.alarm_layout:
            ClickStatistics.record(mActivity, "minetab_click_setalarm");
            mSetType = 2;
            onSetRingtone(false);
            break;

        case R.id.play_colorring:

            mCurPlayCategory = DOING_NOTHING_PLAY;
            // The colour ring plays from its URL after FreeFlowHelper.replaceHost. Nothing happens
            // when no ring or URL is known, so the page shows no feedback in that case.
            if (mDefaultRingInfo != null && mDefaultRingInfo.getAudioUrl() != null) {
                mWantPlayType = PLAY_TYPE_COLORRING;
                String audioUrl = mDefaultRingInfo.getAudioUrl();
                String replaceHost = FreeFlowHelper.replaceHost(mActivity, audioUrl);
                playOrStop(new UrlItem(replaceHost, mActivity), -id);
                setMarqueeStatus(PLAY_TYPE_COLORRING);
            }
            break;

        case R.id.play_default_ring:
            mCurPlayCategory = DOING_NOTHING_PLAY;
            // Local previews need a loaded info with a path; onPageStart nulls the infos, so
            // clicks are ignored until loading finishes.
            if (mCurRingtone != null && mCurRingtone.mPath != null) {
                mWantPlayType = PLAY_TYPE_DEFAULT_RING;
                playOrStop(new LocalMusicItem(mCurRingtone.mPath), -id);
                setMarqueeStatus(PLAY_TYPE_DEFAULT_RING);
            }
            break;
        case R.id.play_alarm:
            mCurPlayCategory = DOING_NOTHING_PLAY;
            if (mCurAlarm != null && mCurAlarm.mPath != null) {
                mWantPlayType = PLAY_TYPE_ALARM;
                playOrStop(new LocalMusicItem(mCurAlarm.mPath), -id);
                setMarqueeStatus(PLAY_TYPE_ALARM);
            }
            break;
        case R.id.play_sms:
            mCurPlayCategory = DOING_NOTHING_PLAY;
            if (mCurNoti != null && mCurNoti.mPath != null) {
                mWantPlayType = PLAY_TYPE_SMS;
                playOrStop(new LocalMusicItem(mCurNoti.mPath), -id);
                setMarqueeStatus(PLAY_TYPE_SMS);
            }
            break;
        // A click on the name label only starts login or binding; with both present it does
        // nothing.
        case R.id.cur_coloring_name:
            onUnBindedCaller(1);

            break;
        
        case R.id.contact_ring_layout:
            ClickStatistics.record(mActivity, "minetab_click_setcontactsring");
            onSetContactsRing();
            break;
        case R.id.store_ring_layout:
            ClickStatistics.record(mActivity, "minetab_click_storering");
            checkEnjoyedList();
            break;
        case R.id.local_ring_layout:
            ClickStatistics.record(mActivity, "minetab_click_downloadring");
            checkDownloadList();
            break;
        case R.id.check_update_layout:
            ClickStatistics.record(mActivity, "minetab_click_update");
            checkUpgradeByGionee();
            break;

        case R.id.cur_colorring_layout:
            onClickColorRingLayout();
            break;
        case R.id.open_diyring_btn:
            ClickStatistics.record(mActivity, "minetab_click_openvip");
            onClickOpenDiy();
            break;
        case R.id.feedback_layout:
            ClickStatistics.record(mActivity, "minetab_click_feedback");
            feedback();
            break;
        case R.id.clean_cache_layout:
            cleanCache();
            break;
        case R.id.system_message_layout:
            startActivity(new Intent(mActivity, SystemMessageActivity.class), R.anim.push_left_in, R.anim.push_right_out);
            break;
        case R.id.app_list_layout:
            startActivity(new Intent(mActivity, AppListActivity.class), R.anim.push_left_in, R.anim.push_right_out);
            break;
        case R.id.settings_layout:
            startActivity(new Intent(mActivity, SettingsActivity.class), R.anim.push_left_in, R.anim.push_right_out);
            break;
        case R.id.about_layout:
            startActivity(new Intent(mActivity, AboutContentActivity.class), R.anim.push_left_in, R.anim.push_right_out);
            break;

        }

    }

    /**
     * Returns true when the view is one of the second-SIM controls. The SMS preview passes -id - 1
     * instead of -id because both extra play buttons share one id; with that id N, the ringtone
     * uses -N and the SMS -N-1, and onPlayerStarted negates these to N and N+1 to keep the two
     * apart.
     */
    private boolean onClickExtra(View v) {
        boolean handled = false;
        int id = v.getId();
        Log.e("slotdev", "id:"+id);
        if (v == mSolt2RingtonePlayBTN) {
            mCurPlayCategory = DOING_NOTHING_PLAY;
            if (mCur2ndSoltRingtone != null && mCur2ndSoltRingtone.mPath != null) {
                mWantPlayType = PLAY_TYPE_SOLT_2_DEFAULT_RING;
                playOrStop(new LocalMusicItem(mCur2ndSoltRingtone.mPath), -id);
                setMarqueeStatus(PLAY_TYPE_SOLT_2_DEFAULT_RING);
            }
            handled = true;
        } else if (v == mSolt2SmsPlayBTN) {
            mCurPlayCategory = DOING_NOTHING_PLAY;
            if (mcur2ndSoltSms != null && mcur2ndSoltSms.mPath != null) {
                mWantPlayType = PLAY_TYPE_SOLT_2_SMS;
                playOrStop(new LocalMusicItem(mcur2ndSoltSms.mPath), -id - 1);
                setMarqueeStatus(PLAY_TYPE_SOLT_2_SMS);
            }
            handled = true;
        } else if (v == mSolt2RingtoneChangeTV || v == mSolt2RingtoneLayout) {
            ClickStatistics.record(mActivity, "minetab_click_setphonering");
            mSetType = 4;
            onSetRingtone(false);
            handled = true;
        } else if (v == mSolt2SmsChangeTV || v == mSolt2SmsLayout) {
            ClickStatistics.record(mActivity, "minetab_click_setsms");
            mSetType = 5;
            onSetRingtone(false);
            handled = true;
        }
        return handled;
    }

    /**
     * Clears the image cache and deletes the audio cache directory off the UI thread. Only after
     * both finish does it post the toast and reset the label to the empty text, without measuring
     * the size again.
     */
    private void cleanCache() {

        StatEventManager.getInstance().addCheckStat("9", "清理缓存", "设置");
        CacheForEverHelper.runAsync(new Runnable() {

            @Override
            public void run() {
                // 子线程去清理
                mImageCache.clear();
                StoragePaths sp = StoragePaths.getInstance();
                sp.deleteRecursively(new File(sp.getAudioCachePath()));
                mHandler.postEvent(new Runnable() {

                    @Override
                    public void run() {
                        // 主线程去更新界面
                        toast(R.string.clear_cache_complete, "");
                        mCacheSizeTv.setText(R.string.clear_cache_empty_format);
                    }
                });
            }
        });

    }

    /**
     * Opens the feedback screen, with the slide transition when the host is an AnimationActivity.
     */
    private void feedback() {
        Intent intent = new Intent(mActivity, FeedbackActivity.class);
        if (mActivity instanceof AnimationActivity) {
            ((AnimationActivity) mActivity).startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
        } else {
            mActivity.startActivity(intent);
        }

    }

    @Override
    protected void onHandleInitLogic() {
        // The user-change check runs before the redraw, in the same order as after
        // LOAD_INFO_FINISH.
        refreshUserChangedInfo();
        refreshUserInfo();
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case LOAD_INFO_FINISH:
            // The ring rows are filled first, then the account areas are refreshed; that refresh
            // may send the colour ring query.
            onQueryRingsOK();
            refreshUserChangedInfo();
            refreshUserInfo();
            break;
        case REFRESH__INFO_FINISH:
            if (mCurRingtone != null) {
                // Names of files under the ring directory lose their extension before display, as
                // in onQueryRingsOK.
                mCurRingtone.mName = formatDiaplayName(mCurRingtone.mName, mCurRingtone.mPath);
            }
            if (mCurNoti != null) {
                mCurNoti.mName = formatDiaplayName(mCurNoti.mName, mCurNoti.mPath);
            }
            if (mCurAlarm != null) {
                mCurAlarm.mName = formatDiaplayName(mCurAlarm.mName, mCurAlarm.mPath);
            }
            if (mDefaultRingInfo != null && mDefaultRingInfo.getAudioUrl() != null) {
                mPlayColorRing.setVisibility(View.VISIBLE);
            } else {
                mPlayColorRing.setVisibility(View.GONE);
            }

            if (mCurAlarm != null && mCurAlarm.mPath != null) {
                mPlayAlarm.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the row layout in place when a local ring has
                // no path, while the colour ring button above uses GONE.
                mPlayAlarm.setVisibility(View.INVISIBLE);
            }

            if (mCurNoti != null && mCurNoti.mPath != null) {
                mPlaySms.setVisibility(View.VISIBLE);
            } else {
                mPlaySms.setVisibility(View.INVISIBLE);
            }

            if (mCurRingtone != null && mCurRingtone.mPath != null) {
                mPlayRingTone.setVisibility(View.VISIBLE);
            } else {
                mPlayRingTone.setVisibility(View.INVISIBLE);
            }

            if (mCurAlarm != null) {
                mAlarmTv.setText(formatLocalRingName(mCurAlarm.mName));
            }
            if (mCurNoti != null) {
                mSmsTv.setText(formatLocalRingName(mCurNoti.mName));
            }
            if (mCurRingtone != null) {
                mDefaultRingTv.setText(formatLocalRingName(mCurRingtone.mName));
            }
            break;
        }

    }

    /**
     * A blank name shows as UNKNOWN_RING_NAME. Otherwise the name is cut at the first "_" followed
     * by the app name, e.g. with an app name App, "Rain_App_v2" becomes "Rain"; names without that
     * marker stay as they are.
     */
    public static String formatLocalRingName(String name) {
        if (TextLayoutUtils.isBlank(name)) {
            name = UNKNOWN_RING_NAME;
        } else {
            String add = "_" + MyApplication.getInstance().getString(R.string.app_name);
            if (name.contains(add)) {
                name = name.substring(0, name.indexOf(add));
            }
        }
        return name;
    }

    /**
     * Returns null when the name or path is null. The last extension is dropped only when the path
     * holds the ring directory; other paths keep the name unchanged.
     */
    public static String formatDiaplayName(String name, String path) {
        // For example, if the path contains the ring directory, "a.b.mp3" becomes "a.b", while
        // ".mp3" is kept because its only dot sits at index 0 and the check needs a dot after the
        // first character.
        if (name == null || path == null) {
            return null;
        }
        final String ringPath = StoragePaths.getInstance().getRingPath();
        final int index = path.indexOf(ringPath);
        if (index >= 0) {
            int dotIndex = name.lastIndexOf(".");
            if (dotIndex > 0) {
                name = name.substring(0, dotIndex);
            }
        }
        return name;
    }

    /**
     * The dialog is built once, but its listener is replaced on every call. Confirming clears the
     * account and business info and saves the config; a save failure is only printed, and the
     * in-memory state stays cleared. It then stops the service, redraws the page as logged out,
     * stops any preview and cancels pending colour ring queries (tag 221), so a late reply cannot
     * repaint the row.
     */
    private void logout() {
        StatEventManager.getInstance().addCheckStat("9", "点击退出登录", "设置");
        if (mLogoutDlg == null) {
            mLogoutDlg = new ConfirmDialog(mActivity, "你确定要退出登录吗？", null, "退出", null, false);
        }

        mLogoutDlg.setListener(new ConfirmDialogListener() {

            @Override
            public void onClickOk() {
                // 注销状态修正保存的登录信息
                ConfigInfo configInfo = ConfigManager.getInstance().getConfigInfo();
                if (configInfo != null) {
                    configInfo.setAccountInfo(null);
                    configInfo.setUserBussnessInfo(null);
                    try {
                        ConfigInfo.save(mActivity, configInfo);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // 注销退出时停止服务
                KuRingManagerService.stop(mActivity);

                refreshUserInfo();
                stopPlayer();

                // 取消正在进行的当前彩铃查询
                if (mRequestQueue != null) {
                    mRequestQueue.cancelAll(new TagRequestFilter(221));
                }

            }

            @Override
            public void onClickCancel() {

            }
        });

        if (!mLogoutDlg.isShowing()) {
            mLogoutDlg.show();
        }

    }

    @Override
    public void onPageStart() {
        // The three single-SIM infos are nulled before the background reload, so preview clicks
        // are ignored until LOAD_INFO_FINISH arrives; the second-SIM infos are not cleared here.
        super.onPageStart();
        mCurRingtone = null;
        mCurNoti = null;
        mCurAlarm = null;
        // The ring reload and the cache size measurement both run off the UI thread and report
        // back through mHandler.
        CacheForEverHelper.runAsync(mLoadingRingsTask);
        calcCacheSizeinBg();
    }

    /**
     * Needs a non-null config. It sends the status query for the bound caller with the fixed
     * argument "3" and shows a wait dialog keyed to the request tag; the reply arrives as action
     * 234, which closes that dialog.
     */
    private void queryDiyStatus() {
        ConfigInfo configInfo = ConfigManager.getInstance().getConfigInfo();
        QueryUserRingStatusRequest request = new QueryUserRingStatusRequest(configInfo.getCaller(),
                "3");
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mActivity);
        }
        mRequestQueue.add(RequestBuilder.build(request, this));
        showWaitDialog(true, 0, request.getTag());

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * When logged in, the flag is true if the current id differs from the stored one, e.g. the
     * first call after startup, where the stored id is null; the same id gives false. When logged
     * out, the stored id is cleared and the flag comes from whether the previous id was blank.
     */
    private void refreshUserChangedInfo() {
        mIsUserChanged = false;
        ConfigInfo bussinessInfo = ConfigManager.getInstance().getConfigInfo();
        if (bussinessInfo == null || bussinessInfo.isNotLogin()) {
            mIsUserChanged = TextLayoutUtils.isBlank(mUserID);
            mUserID = null;
        } else {
            String userId = bussinessInfo.getUserId();
            mIsUserChanged = userId.equals(mUserID) ? false : true;
            mUserID = userId;
        }

    }

    /**
     * Needs a non-null config. If the config does not allow opening DIY, both views are hidden. A
     * member with a valid status gets the coloured tag and no button. A non-member with a valid
     * status gets the grey tag and the open button. An invalid status hides both.
     */
    final void refreshUserDiyStatus() {

        ConfigInfo bussinessInfo = ConfigManager.getInstance().getConfigInfo();
        if (!bussinessInfo.isCanOpenDiyRing()) {
            mOpenDiyBtn.setVisibility(View.GONE);
            mDiyStatusIcon.setVisibility(View.GONE);
            return;
        }
        if (bussinessInfo.isDiyRingUser2() && bussinessInfo.isUserDiyRingStatusValid()) {
            mDiyStatusIcon.setVisibility(View.VISIBLE);
            mDiyStatusIcon.setImageResource(R.drawable.tag_vip);
            mOpenDiyBtn.setVisibility(View.GONE);
        } else {

            if (bussinessInfo.isUserDiyRingStatusValid()) {
                mDiyStatusIcon.setVisibility(View.VISIBLE);
                mDiyStatusIcon.setImageResource(R.drawable.tag_vip_grey);
                mOpenDiyBtn.setVisibility(View.VISIBLE);

            } else {
                mOpenDiyBtn.setVisibility(View.GONE);
                mDiyStatusIcon.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 根据登录状态刷新用户信息和彩铃区域
     */
    final void refreshUserInfo() {
        // A missing config counts as logged out. The logout button and the DIY views follow the
        // login state, and the colour ring row is redrawn at the end in every case.
        ConfigInfo configInfo = ConfigManager.getInstance().getConfigInfo();
        boolean isNotLogin = true;
        if (configInfo != null) {
            isNotLogin = configInfo.isNotLogin();
        }

        if (!isNotLogin) {
            // The two login flags are read separately; when neither holds, the logout button and
            // the DIY views keep their previous state.
            if (configInfo.isLogin()) {
                refreshUserDiyStatus();
                mLogOutBtn.setVisibility(View.VISIBLE);
            }

        } else {
            mOpenDiyBtn.setVisibility(View.VISIBLE);
            mDiyStatusIcon.setVisibility(View.GONE);
            mLogOutBtn.setVisibility(View.GONE);
        }
        showCurCorlorRingLayout();
    }

    /**
     * 更新个人中心彩铃信息
     */
    private void showCurCorlorRingLayout() {
        // Needs a non-null config. For a ringtone user the server is queried only when the caller
        // differs from mCurCaller (compared with !=) or when mCRingChanged is set; otherwise the
        // row keeps what it shows.
        final ConfigInfo config = ConfigManager.getInstance().getConfigInfo();
        boolean isLogin = config.isLogin();
        boolean hasCaller = config.hasCaller();
        String caller = config.getCaller();
        if (isLogin && hasCaller) {
            mCallerTv.setText("彩铃  " + caller);

            UserBussnessInfo userBussnessInfo = config.getUserBussnessInfo();
            // A caller who is not a ringtone user sees the area without any query: the business is
            // to be opened first.
            if (userBussnessInfo == null || !userBussnessInfo.isRingtoneUser()) {
                mCRingLayout.setVisibility(View.VISIBLE);
                mCurCaller = null;
                mDefaultRingInfo = null;
                mColorRingTv.setText(getString(R.string.open_ring_desc2, getString(R.string.ring)));
                mPlayColorRing.setVisibility(View.GONE);
            } else {
                if (mCurCaller != caller) {
                    mCurCaller = caller;
                    mCRingLayout.setVisibility(View.VISIBLE);
                    requestCurColorRing();
                } else if (mCRingChanged) {
                    requestCurColorRing();
                }
            }
        } else {
            mCurCaller = null;

            mDefaultRingInfo = null;

            // Only the action words are underlined and coloured: "查看彩铃需要" has 6 characters, so a
            // logged-out tip of 8 characters is styled from 6 to 8, and the binding tip of 11
            // characters from 6 to 11.
            String befLoginTip = "查看彩铃需要" + (isLogin ? "绑定手机号" : "登录");
            SpannableString spannable = new SpannableString(befLoginTip);
            UnderlineSpan us = new UnderlineSpan();
            ForegroundColorSpan fsColor = new ForegroundColorSpan(mActivity.getResources().getColor(
                    R.color.client_normal_red));

            spannable.setSpan(us, "查看彩铃需要".length(), befLoginTip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(fsColor, "查看彩铃需要".length(), befLoginTip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mColorRingTv.setText(spannable);
            mCallerTv.setText(R.string.ring);
            mPlayColorRing.setVisibility(View.GONE);
        }
    }

    /**
     * A blank caller sends nothing. Otherwise the query goes into the shared queue and the row
     * shows the loading text until action 221 arrives in onVolleyResponse.
     */
    private void requestCurColorRing() {
        String caller = ConfigManager.getInstance().getConfigInfo().getCaller();
        if (!TextLayoutUtils.isBlank(caller)) {

            if (mRequestQueue == null) {
                mRequestQueue = Volley.newRequestQueue(mActivity);
            }
            QueryCurColorRingRequest request = new QueryCurColorRingRequest(caller);
            mRequestQueue.add(RequestBuilder.build(request, this));
            mCRingLayout.setVisibility(View.VISIBLE);
            mColorRingTv.setText("正在获取中...");

        }
    }

    /**
     * Replies on this listener path only close the wait dialog, on the UI thread; their results
     * are not drawn.
     */
    @Override
    public void onHttpRequestCompleted(final BaseResult result, final int requestId) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                dismissWaitDialog();
            }
        });

    }

    @Override
    public void onHttpRequestError(int requestId, final int errorCode, String description) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
            }
        });
    }

    @Override
    protected void onPlayerError(String audioFilePath) {

        // The index and all play icons are reset to idle before the error is reported.
        mCurPlayIndex = -1;
        setPlayStatusOnWindow(DOING_NOTHING_PLAY);
        if (R.id.play_colorring == -mCurPlayIndex) {
            super.onPlayerError(audioFilePath);
        } else {
            toast("歌曲无法播放，格式不支持或者文件不存在");

            setPlayStatusOnWindow(DOING_NOTHING_PLAY);
        }
    }

    /**
     * The wanted type becomes the current type. For any of the six known types the stored index is
     * negated back to a view id, e.g. -R.id.play_alarm gives R.id.play_alarm, which
     * setPlayStatusOnWindow turns into the stop icon.
     */
    @Override
    protected void onPlayerStarted() {
        super.onPlayerStarted();
        mCurPlayType = mWantPlayType;
        switch (mCurPlayType) {
        case PLAY_TYPE_COLORRING:
        case PLAY_TYPE_DEFAULT_RING:
        case PLAY_TYPE_ALARM:
        case PLAY_TYPE_SMS:
        case PLAY_TYPE_SOLT_2_DEFAULT_RING:
        case PLAY_TYPE_SOLT_2_SMS:
            setPlayStatusOnWindow(-mCurPlayIndex);

        }

    }

    /**
     * After a stop the index becomes -1 and every button and label returns to idle.
     */
    @Override
    protected void onPlayerStopped() {
        super.onPlayerStopped();
        mCurPlayIndex = -1;
        setPlayStatusOnWindow(DOING_NOTHING_PLAY);
        setMarqueeStatus(DOING_NOTHING_PLAY);
    }

    /**
     * The given view id selects the one button that gets the stop icon and the current duration
     * from the player service; all other buttons get the start icon. -1 and any unknown id reset
     * all of them.
     */
    private void setPlayStatusOnWindow(int id) {
        switch (id) {
        case R.id.play_colorring:
            mPlayColorRing.setPlayStatusIcon(R.drawable.btn_play_stop);

            int dura = PlayerHolder.getPlayerServiceFor(null).getDuration();
            mPlayColorRing.setDuration(dura);

            mPlayAlarm.setPlayStatusIcon(R.drawable.btn_play_start);

            mPlaySms.setPlayStatusIcon(R.drawable.btn_play_start);

            mPlayRingTone.setPlayStatusIcon(R.drawable.btn_play_start);

            if (mIsGioneeDoubleSolt && mSolt2RingtonePlayBTN != null && mSolt2SmsPlayBTN != null) {
                mSolt2RingtonePlayBTN.setPlayStatusIcon(R.drawable.btn_play_start);
                mSolt2SmsPlayBTN.setPlayStatusIcon(R.drawable.btn_play_start);
            }

            break;
        case R.id.play_alarm:
            mPlayColorRing.setPlayStatusIcon(R.drawable.btn_play_start);

            mPlayAlarm.setPlayStatusIcon(R.drawable.btn_play_stop);
            dura = PlayerHolder.getPlayerServiceFor(null).getDuration();
            mPlayAlarm.setDuration(dura);

            mPlaySms.setPlayStatusIcon(R.drawable.btn_play_start);

            mPlayRingTone.setPlayStatusIcon(R.drawable.btn_play_start);

            if (mIsGioneeDoubleSolt && mSolt2RingtonePlayBTN != null && mSolt2SmsPlayBTN != null) {
                mSolt2RingtonePlayBTN.setPlayStatusIcon(R.drawable.btn_play_start);
                mSolt2SmsPlayBTN.setPlayStatusIcon(R.drawable.btn_play_start);
            }

            break;
        case R.id.play_sms:
            mPlayColorRing.setPlayStatusIcon(R.drawable.btn_play_start);

            mPlayAlarm.setPlayStatusIcon(R.drawable.btn_play_start);

            mPlaySms.setPlayStatusIcon(R.drawable.btn_play_stop);
            dura = PlayerHolder.getPlayerServiceFor(null).getDuration();
            mPlaySms.setDuration(dura);

            mPlayRingTone.setPlayStatusIcon(R.drawable.btn_play_start);

            if (mIsGioneeDoubleSolt && mSolt2RingtonePlayBTN != null && mSolt2SmsPlayBTN != null) {
                mSolt2RingtonePlayBTN.setPlayStatusIcon(R.drawable.btn_play_start);
                mSolt2SmsPlayBTN.setPlayStatusIcon(R.drawable.btn_play_start);
            }

            break;
        case R.id.play_default_ring:
            mPlayColorRing.setPlayStatusIcon(R.drawable.btn_play_start);
            mPlayAlarm.setPlayStatusIcon(R.drawable.btn_play_start);
            mPlaySms.setPlayStatusIcon(R.drawable.btn_play_start);

            mPlayRingTone.setPlayStatusIcon(R.drawable.btn_play_stop);
            dura = PlayerHolder.getPlayerServiceFor(null).getDuration();
            mPlayRingTone.setDuration(dura);

            if (mIsGioneeDoubleSolt && mSolt2RingtonePlayBTN != null && mSolt2SmsPlayBTN != null) {
                mSolt2RingtonePlayBTN.setPlayStatusIcon(R.drawable.btn_play_start);
                mSolt2SmsPlayBTN.setPlayStatusIcon(R.drawable.btn_play_start);
            }

            break;
        case R.id.play_default_ring_extra:
            mPlayColorRing.setPlayStatusIcon(R.drawable.btn_play_start);
            mPlayAlarm.setPlayStatusIcon(R.drawable.btn_play_start);
            mPlaySms.setPlayStatusIcon(R.drawable.btn_play_start);
            mPlayRingTone.setPlayStatusIcon(R.drawable.btn_play_start);

            if (mIsGioneeDoubleSolt && mSolt2RingtonePlayBTN != null && mSolt2SmsPlayBTN != null) {
                mSolt2SmsPlayBTN.setPlayStatusIcon(R.drawable.btn_play_start);

                mSolt2RingtonePlayBTN.setPlayStatusIcon(R.drawable.btn_play_stop);
                dura = PlayerHolder.getPlayerServiceFor(null).getDuration();
                mSolt2RingtonePlayBTN.setDuration(dura);
            }
            break;

        // 第2卡短信铃声播放时的索引为 -(play_default_ring_extra + 1)
        case R.id.set_default_ring_extra:
            mPlayColorRing.setPlayStatusIcon(R.drawable.btn_play_start);
            mPlayAlarm.setPlayStatusIcon(R.drawable.btn_play_start);
            mPlaySms.setPlayStatusIcon(R.drawable.btn_play_start);
            mPlayRingTone.setPlayStatusIcon(R.drawable.btn_play_start);

            if (mIsGioneeDoubleSolt && mSolt2RingtonePlayBTN != null && mSolt2SmsPlayBTN != null) {
                mSolt2RingtonePlayBTN.setPlayStatusIcon(R.drawable.btn_play_start);
                mSolt2SmsPlayBTN.setPlayStatusIcon(R.drawable.btn_play_stop);
                dura = PlayerHolder.getPlayerServiceFor(null).getDuration();
                mSolt2SmsPlayBTN.setDuration(dura);
            }
            break;
        default:
            mPlayColorRing.setPlayStatusIcon(R.drawable.btn_play_start);

            mPlayAlarm.setPlayStatusIcon(R.drawable.btn_play_start);

            mPlaySms.setPlayStatusIcon(R.drawable.btn_play_start);

            mPlayRingTone.setPlayStatusIcon(R.drawable.btn_play_start);

            if (mIsGioneeDoubleSolt && mSolt2RingtonePlayBTN != null && mSolt2SmsPlayBTN != null) {
                mSolt2RingtonePlayBTN.setPlayStatusIcon(R.drawable.btn_play_start);
                mSolt2SmsPlayBTN.setPlayStatusIcon(R.drawable.btn_play_start);
            }
            break;
        }
    }

    /**
     * With category -1 the object passed to playOrStop is already a PlayableItem, so it is
     * returned as is and cacheFile is ignored; any other category must carry a suit ring.
     */
    @Override
    protected PlayableItem createPlayableItem(Object ring, String cacheFile) {
        if (this.mCurPlayCategory == DOING_NOTHING_PLAY) {
            // 本页面自己播放的铃声，直接使用传入的播放项
            return (PlayableItem) ring;
        }

        return this.createPlayableItemBySuitRing((SuitItem.SuitRing) ring, cacheFile);
    }

    @Override
    protected void onPhoneLoginSuccess() {

        // mBLIType holds the code of the flow that started the login: 21 reopens the stored list.
        // Other codes refresh the account areas, and 27 then resumes the open-DIY flow; both
        // handled codes are reset to -1.
        if (mBLIType == 21) {
            mBLIType = -1;
            checkEnjoyedList();
        } else {
            // With a bound number the page is refreshed and, for ringtone users, the colour ring
            // is queried; without one the number line shows the plain ring label.
            if (hasCaller()) {
                refreshUserChangedInfo();
                refreshUserInfo();
                String caller = ConfigManager.getInstance().getConfigInfo().getCaller();
                mCallerTv.setText("彩铃  " + caller);

                UserBussnessInfo userBussnessInfo = ConfigManager.getInstance().getConfigInfo()
                        .getUserBussnessInfo();
                if (userBussnessInfo != null && userBussnessInfo.isRingtoneUser()) {
                    requestCurColorRing();
                }
            } else {

                mCallerTv.setText(R.string.ring);
            }

            if (mBLIType == 27) {
                mBLIType = -1;
                getCallerSuccessByOpenDiy();
            }
        }

    }

    @Override
    protected void onTickTimeout(int id) {
        // Any network timeout only shows a toast whose tag text includes the dialog id.
        toast(R.string.network_timeout, "CurrentRingtoneInfoEntity::1,id=" + id);
    }

    @Override
    protected void bindCallerSuccess() {
        refreshUserDiyStatus();
        // The number line and the colour-ring line follow the bound number.
        showCurCorlorRingLayout();

        // A binding started from the open-DIY button resumes that flow once and resets the code to
        // -1.
        if (mBLIType == 27) {
            mBLIType = -1;
            getCallerSuccessByOpenDiy();
        }
    }

    /**
     * True only for a logged-in config whose caller is neither null nor empty; a missing config
     * gives false.
     */
    private boolean hasCaller() {
        boolean hasCaller = false;
        final ConfigInfo config = ConfigManager.getInstance().getConfigInfo();
        if (config != null && config.isLogin()) {
            String caller = config.getCaller();
            hasCaller = !(caller == null || caller.equalsIgnoreCase(""));
        }
        return hasCaller;
    }

    /**
     * Stops any preview and passes the current ringtone info as the default ring; it is null if
     * the background reload has not finished yet.
     */
    private void onSetContactsRing() {

        stopPlayer();
        Intent intent = new Intent(mActivity, SetRingForContactsActivity.class);
        intent.putExtra("key_default_ring", mCurRingtone);
        if (mActivity instanceof AnimationActivity) {
            ((AnimationActivity) mActivity).startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
        } else {
            mActivity.startActivity(intent);
        }

    }

    // 检测更新
    private void checkUpgradeByGionee() {
        // Starts the upgrade check, registers this fragment as listener and shows wait dialog -100
        // with a 30000 timeout value; onCheckUpgradeResult closes the dialog when the result
        // comes.
        UpgradeManager.getInstance(mActivity).checkUpgrade(false);
        UpgradeManager.getInstance(mActivity).addListener(this);
        showWaitDialog(true, 30000, WAITTING_DIALOG_ID_CHECK_UPGRADE);
    }

    @Override
    public void onVolleyResponse(BaseResult result, int action, boolean error) {
        // Replies arriving after the fragment lost its activity are dropped.
        if (mActivity == null) {
            return;
        }

        // Action 221 is the colour ring query and 234 the DIY status query; only 234 closes the
        // wait dialog, which queryDiyStatus opened. Errors become null results, so both handlers
        // treat them as network failures. Other actions are ignored.
        switch (action) {
        case 221:
            if (error || result == null) {
                onQueryDefaultColorRingResult(null);
            } else {
                onQueryDefaultColorRingResult(result);
            }
            break;
        case 234:
            dismissWaitDialog();
            if (error || result == null) {
                onQueryDiyStatusComplete(null);
            } else {
                onQueryDiyStatusComplete(result);
            }

            break;

        }
    }

    @Override
    public void onTimeout(TimeoutDialog dialog, int id) {
        super.onTimeout(dialog, id);
    }

    /**
     * Runs only on dual-SIM devices, where the rows exist. A blank or missing path makes the play
     * button INVISIBLE; a present info also gets its extension stripped and its label set.
     */
    private void onQueryRingOkExtra() {

        if (mIsGioneeDoubleSolt == true) {
            if (mCur2ndSoltRingtone != null) {
                mCur2ndSoltRingtone.mName = formatDiaplayName(mCur2ndSoltRingtone.mName,
                        mCur2ndSoltRingtone.mPath);
                mSolt2RingtonePlayBTN
                        .setVisibility(TextLayoutUtils.isBlank(mCur2ndSoltRingtone.mPath) ? View.INVISIBLE
                                : View.VISIBLE);
                mSolt2RingtoneNameTV.setText(formatLocalRingName(mCur2ndSoltRingtone.mName));
            } else {
                mSolt2RingtonePlayBTN.setVisibility(View.INVISIBLE);
            }
            if (mcur2ndSoltSms != null) {
                mcur2ndSoltSms.mName = formatDiaplayName(mcur2ndSoltSms.mName, mcur2ndSoltSms.mPath);
                mSolt2SmsPlayBTN
                        .setVisibility(TextLayoutUtils.isBlank(mcur2ndSoltSms.mPath) ? View.INVISIBLE
                                : View.VISIBLE);
                mSolt2SmsNameTV.setText(formatLocalRingName(mcur2ndSoltSms.mName));
            } else {
                mSolt2SmsPlayBTN.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Called from handleMessage after the background reload. Names under the ring directory lose
     * their extension, and play buttons follow the presence of a path or URL. Labels are only
     * written for non-null infos, so a missing info keeps the previous text. The second-SIM rows
     * are updated last.
     */
    private void onQueryRingsOK() {

        if (mCurRingtone != null) {
            mCurRingtone.mName = formatDiaplayName(mCurRingtone.mName, mCurRingtone.mPath);
        }
        if (mCurNoti != null) {
            mCurNoti.mName = formatDiaplayName(mCurNoti.mName, mCurNoti.mPath);
        }

        if (mCurAlarm != null) {
            mCurAlarm.mName = formatDiaplayName(mCurAlarm.mName, mCurAlarm.mPath);
        }

        if (mDefaultRingInfo != null && mDefaultRingInfo.getAudioUrl() != null) {
            mPlayColorRing.setVisibility(View.VISIBLE);
        } else {
            mPlayColorRing.setVisibility(View.GONE);
        }

        if (mCurAlarm != null && mCurAlarm.mPath != null) {
            mPlayAlarm.setVisibility(View.VISIBLE);
        } else {
            mPlayAlarm.setVisibility(View.INVISIBLE);
        }

        if (mCurNoti != null && mCurNoti.mPath != null) {
            mPlaySms.setVisibility(View.VISIBLE);
        } else {
            mPlaySms.setVisibility(View.INVISIBLE);
        }

        if (mCurRingtone != null && mCurRingtone.mPath != null) {
            mPlayRingTone.setVisibility(View.VISIBLE);
        } else {
            mPlayRingTone.setVisibility(View.INVISIBLE);
        }

        if (mCurAlarm != null) {
            mAlarmTv.setText(formatLocalRingName(mCurAlarm.mName));
        }
        if (mCurNoti != null) {
            mSmsTv.setText(formatLocalRingName(mCurNoti.mName));
        }
        if (mCurRingtone != null) {
            mDefaultRingTv.setText(formatLocalRingName(mCurRingtone.mName));
        }

        onQueryRingOkExtra();

    }
}
