/*
 * Hosts a Cordova web page under a native title bar and progress bar, and keeps the page informed
 * of lifecycle, login and playback events. onCreate inflates the layout and builds Cordova's web
 * view below the progress bar. It then calls initData, which finds the URL in the intent or a
 * deep-link URI and loads it. Page messages reaching onMessage set mLoadFinish and mLoadError, and
 * loadSuccess() gates every call into the page's KuYin.ine JavaScript object, so nothing is sent
 * before the page has finished without error. Player broadcasts arrive through
 * LocalBroadcastManager and login broadcasts through a context-registered receiver; both are
 * registered in onCreate and removed in onDestroy.
 */
package com.iflytek.control.gnpush;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.bli.AppConfig;
import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.stat.NewStat;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.helper.PlayerHolder;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.TextLayoutUtils;

import java.util.Locale;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONException;
import org.json.JSONObject;

public class KuRingCordovaActivity extends CordovaActivity implements View.OnClickListener {
    public static final String LINK_URL = "link_url";
    public static final String TITLE = "title";
    public static final String ACTID = "actid";
    public static final String SHARE_IMG = "share_img_url";
    public static final String HIDE_TITLE = "hide_title";
    public static final String HIDE_TITLE_SHARE = "hide_title_share";
    public static final String SUB_TITLE = "sub_title";
    public static final String BROADCAST_LOGIN = "broadcast_login";
    private String mLoc;
    private ImageView mBackIV;
    private TextView mTitleTV;
    private TextView mRightTv;
    private ProgressBar mProgress;
    private String mLinkUrl;
    private String mTitle;
    private String mSubTitle;
    /**
     * Set only by onMessage and never reset: mLoadFinish on the first onPageFinished, mLoadError
     * on an error for the opening URL, so one such error keeps loadSuccess() false for the rest of
     * the activity's life.
     */
    private boolean mLoadFinish = false;
    private boolean mLoadError = false;
    private String mImgUrl;
    private String mActId;
    private PlayerEventReceiver mPlayerEventListener = null;
    private SyncInfoReceiver mSyncInfoReceiver;

    /**
     * Last value from onWebProgressChanged; onPageFinished records its load stat only when this
     * reached 100.
     */
    private int mNewProgress;

    // false: the page handles the back key itself (goWebBack)
    private boolean mKeyBackFinish = true;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the status bar and lets the window draw beyond screen limits; any other
        // orientation removes both flags again.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 全屏
            fullScreen();
        } else {
            exitFullScreen();
        }

    }

    private View mTitleLayout;

    private void exitFullScreen() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes(); // 结束全屏
        // Masks out only the fullscreen bit so other window flags survive; the setAttributes call
        // below is what applies the change.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN); // cancled
        // full
        // screen
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

    }

    private void fullScreen() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    private RelativeLayout mRootLayout;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must provide root_layout, mp_title_layout, mp_back, mp_title, diy and
        // progress, since the lookups below are used without null checks.
        setContentView(R.layout.huodong_title_layout);
        mRootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        mTitleLayout = findViewById(R.id.mp_title_layout);
        mBackIV = (ImageView) findViewById(R.id.mp_back);
        mTitleTV = (TextView) findViewById(R.id.mp_title);
        mRightTv = (TextView) findViewById(R.id.diy);
        mProgress = (ProgressBar) findViewById(R.id.progress);
        // Extends the web view's user agent with the app code and version; it is set before init()
        // below creates the view.
        preferences.set("AppendUserAgent", getString(R.string.h5_useragent)+" appcode:"+AppConfig.getInstance().getAppCode()+" kyversion:"+AppConfig.getInstance().getAppVersion());

        // init() builds appView and its engine; the chrome client below casts that engine to
        // SystemWebViewEngine, so another engine type would fail the cast.
        if (appView == null) {
            init();
        }
        // Cordova 9.1.0 reports no load progress: its chrome client passes it on here.
        ((WebView) appView.getView()).setWebChromeClient(new SystemWebChromeClient((SystemWebViewEngine) appView.getEngine()) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                onWebProgressChanged(newProgress);
            }
        });

        RelativeLayout.LayoutParams relLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relLP.addRule(RelativeLayout.BELOW, R.id.progress);

        mRootLayout.addView(appView.getView(), relLP);
        mBackIV.setOnClickListener(this);
        mRightTv.setOnClickListener(this);
        // initData may call finish() when no URL is found, yet registerReceiver still runs;
        // onDestroy then unregisters both receivers.
        initData();
        registerReceiver();

    }

    private void notifyJSLogin() {
    }

    private void onJsDestroy() {
        if (appView != null && loadSuccess()) {
            try {
                appView.loadUrl("javascript:KuYin.ine.onDestory()");
            } catch (Exception e) {
            }
        }
    }

    private void onJsResume() {
        if (appView != null && loadSuccess()) {
            appView.loadUrl("javascript:KuYin.ine.onResume()");
        }
    }

    private void onJsPause() {
        if (appView != null && loadSuccess()) {
            appView.loadUrl("javascript:KuYin.ine.onPause()");
        }
    }

    // The layout holds the web view, so Cordova's own content view is not set.
    @Override
    protected void createViews() {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // When the page owns the back key, both down and up events are consumed and only the up
        // event asks the page to go back, so one press gives one onBack call.
        if (!mKeyBackFinish && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                goWebBack();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Without a successful load the page is not asked; the activity closes instead.
     */
    protected void goWebBack() {
        if (appView != null && loadSuccess()) {
            appView.loadUrl("javascript:KuYin.ine.onBack()");
        } else {
            finish();
        }
    }

    /**
     * True only after onPageFinished and with no error recorded for the opening URL.
     */
    public boolean loadSuccess() {
        return !mLoadError && mLoadFinish;
    }

    private void initData() {
        Intent intent = getIntent();
        // The key equals LINK_URL; when it is blank the URL is taken from the intent's data URI
        // instead.
        String url = intent.getStringExtra("link_url");

        if (TextLayoutUtils.isBlank(url)) {
            Uri uri = intent.getData();
            if (uri != null) {
                final String tag = "kyactwebpage";
                // A URI starting with kyactwebpage, compared in lower case, may carry the target
                // in a normal pageurl query parameter.
                if (uri.toString().toLowerCase(Locale.getDefault()).startsWith(tag)) {
                    url = uri.getQueryParameter("pageurl");
                }

                if (TextLayoutUtils.isBlank(url)) {
                    final String strscheme = uri.getScheme() + "://";
                    uri = Uri.parse(strscheme + "query?" + uri.toString().substring(strscheme.length()));
                    url = uri.getQueryParameter("pageurl");
                }
            }

            // Still no URL: the screen closes and the rest of initData, including loadUrl and the
            // stats, is skipped.
            if (TextLayoutUtils.isBlank(url)) {
                finish();
                return;
            }

        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        mLinkUrl = url;
        mTitle = intent.getStringExtra(TITLE);
        mActId = intent.getStringExtra(ACTID);
        mImgUrl = intent.getStringExtra(SHARE_IMG);
        if (TextLayoutUtils.isNotBlank(mImgUrl)) {
            if (!mImgUrl.startsWith("http://") && !mImgUrl.startsWith("https://")) {
                mImgUrl = "http://" + mImgUrl;
            }
        }

        // A blank title falls back to a fixed default string before it is shown and used in stats.
        if (TextLayoutUtils.isBlank(mTitle)) {
            mTitle = "示例应用";
        }
        boolean bHideTitle = intent.getBooleanExtra(HIDE_TITLE, false);
        if (bHideTitle) {
            mTitleLayout.setVisibility(View.GONE);
        }
        bHideTitle = intent.getBooleanExtra(HIDE_TITLE_SHARE, false);
        if (bHideTitle) {
            mRightTv.setVisibility(View.INVISIBLE);
        }
        mSubTitle = intent.getStringExtra(SUB_TITLE);
        if (TextLayoutUtils.isBlank(mTitle)) {
            mTitle = getString(R.string.app_name);
        }
        mTitleTV.setText(mTitle);

        loadUrl(mLinkUrl);

        // mLoc joins the caller's tag_loc extra and the title, e.g. home|Ring event; a missing
        // extra gives null|Ring event. Every stat call sends it.
        mLoc = intent.getStringExtra("tag_loc") + "|" + mTitle;
        // Stat actions are plain codes: 1 here right after loadUrl, 37 on a finished load and 15
        // in onDestroy.
        analyse("1");
        parserUrl();

    }

    // webtype=cdv 的页面由页面自己处理返回键
    private void parserUrl() {
        // Checked once, after the opening URL is known; navigation inside the page never changes
        // mKeyBackFinish.
        if (TextLayoutUtils.isNotBlank(mLinkUrl)) {
            if (mLinkUrl.contains("webtype=cdv")) {
                mKeyBackFinish = false;
            }
        }
    }

    /**
     * Stats read mLoc, mActId and mTitle, so a call before initData sends nulls; analyseRing
     * differs only in naming a ring id as the object.
     */
    public void analyse(String logAction) {
        StatEventManager.getInstance().addNewStat(mLoc, mActId, mTitle,
                NewStat.LOCTYPE_ACT, mActId, NewStat.OBJTYPE_ACT,
                logAction, null, 0, null);

    }

    public void analyseRing(String logAction, String id) {
        StatEventManager.getInstance().addNewStat(mLoc, mActId, mTitle,
                NewStat.LOCTYPE_ACT, id, NewStat.OBJTYPE_RING,
                logAction, null, 0, null);
    }

    private void registerReceiver() {
        if (mPlayerEventListener == null) {
            mPlayerEventListener = new PlayerEventReceiver(this);

            // These player actions are heard only through LocalBroadcastManager, i.e. from local
            // broadcasts inside this process; each one ends up in onReceivePlayerEvent.
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.iflytek.ringdiy.requesturl.start");
            filter.addAction("com.iflytek.ringdiy.requesturl.end");
            filter.addAction("com.iflytek.ringdiy.playstatechanged");
            filter.addAction("com.iflytek.ringdiy.playbackcomplete");
            filter.addAction("com.iflytek.ringdiy.playbackprepare");
            filter.addAction("com.iflytek.ringdiy.playbackerror");
            filter.addAction("com.iflytek.ringdiy.volchenged");
            filter.addAction("com.iflytek.ringdiy.buffering");
            filter.addAction("com.iflytek.ringdiy.streamdata_end");
            LocalBroadcastManager.getInstance(this).registerReceiver(
                    mPlayerEventListener, filter);
        }

        if (mSyncInfoReceiver == null) {
            mSyncInfoReceiver = new SyncInfoReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BROADCAST_LOGIN);
            // From SDK 33 the not-exported flag keeps other apps' BROADCAST_LOGIN broadcasts out.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(mSyncInfoReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                // Before SDK 33 only senders holding this signature permission (the app) reach it.
                registerReceiver(mSyncInfoReceiver, intentFilter,
                        getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
            }
        }
    }

    private void unRegisterReceiver() {
        // Each receiver is removed through the mechanism it was registered with, and its field is
        // nulled so a repeated call does nothing.
        if (mPlayerEventListener != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(
                    mPlayerEventListener);
            mPlayerEventListener = null;
        }
        if (mSyncInfoReceiver != null) {
            unregisterReceiver(mSyncInfoReceiver);
            mSyncInfoReceiver = null;
        }
    }

    /**
     * Static receiver holding the activity explicitly; it forwards the current token to the page's
     * onLogin only after a successful load and when the broadcast is not marked uncheck.
     */
    static class SyncInfoReceiver extends BroadcastReceiver {
        final KuRingCordovaActivity activity;

        SyncInfoReceiver(final KuRingCordovaActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (KuRingCordovaActivity.BROADCAST_LOGIN.equals(action)) {
                // 带 uncheck 标记的广播不通知页面

                boolean unCheck = intent.getBooleanExtra("uncheck", false);
                if (!unCheck) {
                    if (activity.appView != null && activity.loadSuccess()) {
                        // A null token sends nothing, so the page never gets onLogin without a
                        // token.
                        String token = UserInfoHelper.getToken(activity);
                        if (token != null) {
                            activity.appView.loadUrl("javascript:KuYin.ine.onLogin('" + token + "')");
                        }
                    }
                }

            }
        }
    }

    private final PlayerService getPlayer() {
        return PlayerHolder.getPlayerService();
    }

    public class PlayerEventReceiver extends BroadcastReceiver {
        final KuRingCordovaActivity activity;

        public PlayerEventReceiver(KuRingCordovaActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            activity.onReceivePlayerEvent(context, intent);
        }
    }

    /**
     * Events are ignored when there is no player service or no current item; otherwise the page is
     * told it is paused when native playback becomes PLAYING or is being prepared, and other
     * actions do nothing beyond a log on error.
     */
    protected void onReceivePlayerEvent(Context context, Intent intent) {
        String action = intent.getAction();
        PlayerService ps = getPlayer();
        if (ps == null) {
            return;
        }
        if (ps.getCurrentItem() == null) {
            return;
        }
        if ("com.iflytek.ringdiy.requesturl.start".equals(action)) {

        } else if ("com.iflytek.ringdiy.requesturl.end".equals(action)) {
        } else if ("com.iflytek.ringdiy.playstatechanged".equals(action)) {
            PlayState state = ps.getPlayState();
            if (state == null) {
                return;
            }
            switch (state) {
                case PLAYING:

                    onJsPause();
                    break;
                default:
                    break;
            }

        } else if ("com.iflytek.ringdiy.playbackcomplete".equals(action)) {


        } else if ("com.iflytek.ringdiy.playbackprepare".equals(action)) {
            onJsPause();
        } else if ("com.iflytek.ringdiy.playbackerror".equals(action)) {
            LogUtil.log("devlog", "播放出错");

        } else if ("com.iflytek.ringdiy.streamdata_end".equals(action)) {
        }
    }

    /**
     * Cordova reports page events here: onPageStarted shows the progress bar, onPageFinished hides
     * it and marks the load finished, onReceivedError hides it and may flag an error; super still
     * runs so Cordova's own handling continues.
     */
    @Override
    public Object onMessage(String id, Object data) {
        if ("onPageStarted".equals(id)) {
            mProgress.setVisibility(View.VISIBLE);
        } else if ("onPageFinished".equals(id)) {

            mProgress.setVisibility(View.GONE);
            mLoadFinish = true;
            if (!mLoadError) {
                if (mNewProgress == 100) {
                    // Stat 37 is recorded only for an error-free finish at progress 100 whose
                    // finished URL equals the opening URL, so a redirect to another address
                    // records nothing.
                    if (data != null && data.equals(mLinkUrl)) {
                        analyse("37");
                    }

                }
            }
        } else if ("onReceivedError".equals(id)) {
            // Only an error whose url equals mLinkUrl marks the load failed, so errors for other
            // resources are ignored; data is expected to be a JSONObject with a url key, and a
            // missing key just logs the JSONException.
            if (TextLayoutUtils.isNotBlank(mLinkUrl)) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = (JSONObject) data;
                    if (data != null) {
                        String url = jsonObject.getString("url");
                        if (mLinkUrl.equals(url)) {
                            mLoadError = true;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                mLoadError = true;
            }

            mProgress.setVisibility(View.GONE);

        }
        return super.onMessage(id, data);
    }

    public String getLoc() {
        return mLoc;
    }

    public String getActTitle() {
        return mTitle;
    }

    public String getActId() {
        return mActId;
    }

    /** The page this screen was opened with: BasePlugin lets pages of its host use the bridge. */
    String getLinkUrl() {
        return mLinkUrl;
    }

    @Override
    public void onClick(View v) {
        // The back icon always closes the screen, even when the page handles the hardware back key
        // itself.
        if (v == mBackIV) {
            finish();
        } else if (v == mRightTv) {
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onDestroy() {
        // The page's onDestory callback is sent only if the page loaded successfully, and
        // onJsDestroy swallows any exception from that call.
        super.onDestroy();
        analyse("15");
        onJsDestroy();
        unRegisterReceiver();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing starts here and ends in onPause through flowerCollectorPageEnd, both keyed
        // by the runtime class name, so subclasses are tracked under their own names.
        flowerCollectorPageStart();
        onJsResume();
        notifyJSLogin();
    }

    @Override
    protected void onPause() {
        super.onPause();
        flowerCollectorPageEnd();
        onJsPause();
    }

    public void flowerCollectorPageStart() {
        FlowerCollector.onResume(this);
        FlowerCollector.onPageStart(getClass().getName());
    }

    public void flowerCollectorPageEnd() {
        FlowerCollector.onPageEnd(getClass().getName());
        FlowerCollector.onPause(this);
    }

    /**
     * Fed by the chrome client set in onCreate with values from 0 to 100; onPageFinished later
     * checks the last stored value.
     */
    protected void onWebProgressChanged(int newProgress) {
        this.mNewProgress = newProgress;
        mProgress.setProgress(newProgress);
    }

}
