/*
 * Runs the launch screen: it shows cached splash images in a pager, or a default background, and
 * can play a start sound. It then initializes app-wide caches and statistics, fetches the client
 * configuration and checks for upgrades before moving to the home tab screen or exiting. onCreate
 * queues delayed messages on handler, and initAppServices sends the config request and arms
 * timeoutHandler with a 5 s message. handleConfigResult either re-requests when the server URL
 * changed, or saves the config and starts an upgrade check whose listener callbacks choose between
 * enterHome and an exit task. The fields upgrading and loadingDialog decide whether enterHome
 * really navigates. The activity owns every splash bitmap it decodes and recycles them in
 * onDestroy.
 */
package com.iflytek.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtatec.permission.PermissionHelper;
import com.iflytek.cache.AudioInfoCache;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.cache.DataCacheInitializer;
import com.iflytek.control.BitmapMgr;
import com.iflytek.control.BitmapMgr.EBitmap;
import com.iflytek.control.CoinToast;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.control.dialog.AskDialog;
import com.iflytek.control.gnpush.GNPushMessage;
import com.iflytek.control.gnpush.PushMsgShowHelper;
import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.DownloadManager;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.HttpRequestSender;
import com.iflytek.http.protocol.HttpResponseListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.LoadConfigRequest;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querysplashimages.SplashImageItem;
import com.iflytek.player.PlayerService;
import com.iflytek.playnotification.PlayNotificationController;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.data.ClientSettings;
import com.iflytek.ui.gioneeupgrade.UpgradeListener;
import com.iflytek.ui.gioneeupgrade.UpgradeManager;
import com.iflytek.ui.helper.AppStackManager;
import com.iflytek.ui.helper.ClientConfigLoader;
import com.iflytek.ui.helper.SplashImageCache;
import com.iflytek.ui.helper.SplashImageGroup;
import com.iflytek.ui.helper.StartupHelper;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.upgrade.UpdateChecker;
import com.iflytek.utility.CacheCleaner;
import com.iflytek.utility.FirstReleaseHelper;
import com.iflytek.utility.KeyWordHistory;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.ScreenSize;
import com.iflytek.utility.ScreenSizeUtils;
import com.iflytek.utility.UrlOpener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for six interfaces: dialog clicks, pager page changes, view
 * clicks, touches, HTTP results and upgrade results.
 */
@SuppressLint("NewApi")
public class SplashActivity extends AnimationActivity implements DialogInterface.OnClickListener,
        ViewPager.OnPageChangeListener, View.OnClickListener, View.OnTouchListener, HttpResponseListener,
        UpgradeListener {

    /**
     * Message codes for handler; onCreate sends them after 100 ms, 500 ms and 500 ms respectively.
     */
    static final int MSG_PLAY_START_AUDIO = 0;
    static final int MSG_INIT_SERVICES = 1;
    static final int MSG_OPEN_PUSH_PAGE = 2;

    /**
     * Used only by timeoutHandler. Its value may overlap MSG_PLAY_START_AUDIO because the handlers are
     * separate.
     */
    private static final int MSG_CODE_CANCEL_REQUEST = 0;

    /**
     * Delay in milliseconds for the MSG_CODE_CANCEL_REQUEST message, armed both after the first
     * config request and after a saved config before the upgrade check.
     */
    private static final int SPLASH_WAIT_TIME = 5000;

    /**
     * Created only when more than one splash page exists, so it stays null for the single default
     * page and every use checks for null.
     */
    private SplashAutoPlayTimer autoScroller;

    /**
     * First argument to autoScroller.schedule in resetAutoScroll, so each touch delays the next
     * automatic page turn by 10 s.
     */
    private static final int FIRST_PAGE_STAY_TIME = 10000; // 10000

    /**
     * Set once the download receiver is registered; unregisterDownloadReceiver checks it so that
     * onDestroy never unregisters a receiver that was not registered.
     */
    private boolean receiverRegistered = false;

    /**
     * Supplies the valid and in-time splash image groups, and is asked in onDestroy to clean up
     * expired images.
     */
    private SplashImageCache splashImageLoader;
    
    /**
     * Listens for the "splash_downloaded" broadcast action registered in registerDownloadReceiver.
     */
    private BroadcastReceiver downloadReceiver = new SplashDownloadReceiver(this);
    /**
     * Non-null only while an in-time splash image is being fetched for a later launch; onDestroy
     * cancels it.
     */
    private DownloadManager imageDownloader;

    /**
     * When non-null, it is shown again on every onResume.
     */
    private AskDialog pausedDialog = null;

    /**
     * Delivers the delayed start-audio, init-services and push-page messages queued in onCreate
     * and the delayed exit tasks posted by the upgrade callbacks.
     */
    private Handler handler = new SplashMessageHandler(this);

    // 请求配置超时处理
    Handler timeoutHandler = new SplashTimeoutHandler(this);

    /**
     * While true, enterHome ignores calls that are not from the upgrade flow, and no new
     * MSG_CODE_CANCEL_REQUEST timeouts are armed.
     */
    private boolean upgrading = false;

    /**
     * Mirrors the lifecycle through setActive: true after onResume, false after onPause and
     * onStop.
     */
    private boolean active = true;

    /**
     * Snapshot of the login state from the config held before any request; handleConfigResult puts
     * it back when the fresh config is not logged in.
     */
    private AccountInfo accountInfo;
    private UserBussnessInfo userBusinessInfo;

    /**
     * While this dialog is showing, enterHome(false) does nothing, so a navigation request is
     * dropped rather than cutting the dialog off.
     */
    private AskDialog loadingDialog;

    /**
     * Only a negative-button click on this exact dialog finishes the activity; clicks from other
     * dialogs are ignored.
     */
    private AlertDialog exitDialog = null;

    /**
     * Non-null only when launched from a push message; it then suppresses every config request and
     * triggers the push-page message.
     */
    private GNPushMessage pushMessage = null;

    private TextView skipButton;
    private ImageView firstReleaseView;

    /**
     * Null when no valid images exist and only the default splash is shown; openSplashLink then
     * does nothing.
     */
    private SplashImageGroup splashImages;

    /**
     * Pages in pager order; after a failed decode the remaining page views keep the original image
     * index as their tag.
     */
    List pageViews;
    ViewPager viewPager;
    MyPagerAdapter pagerAdapter;
    /**
     * Last splash item whose exposure was counted, or the in-time item being downloaded.
     */
    SplashImageItem currentSplashItem;
    /**
     * Number of pages shown; at least 1 because the default splash counts as one page.
     */
    int splashCount;
    /**
     * After initSplashViews, holds only successfully decoded bitmaps, compacted so no slot is
     * null, or is null when none decoded.
     */
    Bitmap[] splashBitmaps;

    private Bitmap backgroundBitmap = null;
    private Bitmap splashBitmap;
    private Bitmap defaultBitmap;

    /**
     * Four dot views; only as many as there are pages are shown, and only when there are two or
     * more pages.
     */
    private View firstDot;
    private View secondDot;
    private View thirdDot;
    private View fourthDot;

    /**
     * Left empty because onCreate adds the activity to AppStackManager itself, after the views and
     * services are set up.
     */
    @Override
    protected void addToStack() {
        // 在onCreate()中处理
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The permission request uses code 1, which onRequestPermissionsResult matches; startup
        // continues without waiting for the answer.
        if(PermissionHelper.isSupported()) {
            if (PermissionHelper.needRequest(this)) {
                PermissionHelper.request(this,1);
            }
        }
        
        MyApplication.getInstance().initCacheListener();

        Intent pushIntent = getIntent();
        // A push launch carries its message under this extra; a normal launch leaves pushMessage
        // null.
        pushMessage = (GNPushMessage) pushIntent.getSerializableExtra("from_msg_start_msg");

        setContentView(R.layout.splash_layout);

        initWindow(R.color.white);

        ScreenSize size = ScreenSizeUtils.getScreenSize(this);

        // CoinToast is given the screen height before any view that might show it.
        CoinToast.displayHeight = size.height;

        LogUtil.log("", "model =  " + android.os.Build.MODEL + " | ScreenHeight*Width " + size.height + "*" + size.width);

        // Registered before initSplashViews starts a download, so that a fast download is heard.
        registerDownloadReceiver();
        initSplashViews();

        // Captured before requestConfig can replace the stored config, so the account can be
        // restored in handleConfigResult.
        ConfigInfo configInfo = ConfigManager.getInstance().getConfigInfo();
        if (configInfo != null) {
            this.userBusinessInfo = configInfo.getUserBussnessInfo();
            this.accountInfo = configInfo.getAccountInfo();
        }

        // Starts the cache cleaner and the manager service early; initAppServices later also calls
        // KuRingManagerService.ensureStarted.
        startCacheService();
        Intent intent = new Intent(this, KuRingManagerService.class);
        startService(intent);

        // Registered here rather than in addToStack, so that clearActivities in enterHome also
        // removes this activity.
        AppStackManager.getInstance().addActivity(this);

        logBuildInfo();

        // The start sound plays 100 ms after creation, and the app services start at 500 ms, so both
        // happen after the first frame.
        handler.sendEmptyMessageDelayed(MSG_PLAY_START_AUDIO, 100);
        handler.sendEmptyMessageDelayed(MSG_INIT_SERVICES, 500);

        // The push page is only opened when the launch came from a push message.
        if (pushMessage != null) {
            handler.sendEmptyMessageDelayed(MSG_OPEN_PUSH_PAGE, 500);
        }
    }

    /***
     ** 从uri读取开机图片，内存不足时按1/4采样重新读取
     */
    Bitmap loadBitmap(Uri uri) {
        // Returns null when the file cannot be opened. On OutOfMemoryError it tries once more at
        // inSampleSize 4, so each side is a quarter: a 1080x1920 image decodes to 270x480, with
        // 1/16 of the pixels. A second OutOfMemoryError also returns null.
        Bitmap bitmap = null;
        InputStream inputStream = null;
        boolean outOfMemory = false;

        ContentResolver cr = this.getContentResolver();

        try {
            inputStream = cr.openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(inputStream);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e) {
            bitmap = null;
            outOfMemory = true;
            try {
                if (inputStream != null) {
                    inputStream.close();
                    inputStream = null;
                }
            } catch (IOException ie) {
                ie.printStackTrace();
            }
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // A fresh stream is opened because the first one has been read and closed by the failed
        // decode.
        if (outOfMemory) {
            inputStream = null;
            try {
                inputStream = cr.openInputStream(uri);

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 4;
                bitmap = BitmapFactory.decodeStream(inputStream, null, options);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                bitmap = null;
            } catch (OutOfMemoryError e) {
                bitmap = null;
                try {
                    if (inputStream != null) {
                        inputStream.close();
                        inputStream = null;
                    }
                } catch (IOException ie) {
                    ie.printStackTrace();
                }
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return bitmap;
    }

    /**
     * Nulling the field makes later calls no-ops, so onKeyDown and onDestroy can both call this
     * safely.
     */
    private void cancelConfigRequest() {
        if (configRequest != null) {
            configRequest.cancel();
            configRequest = null;
        }
    }

    /**
     * 获取配置后的处理逻辑
     * 
     * @param result
     */
    void handleConfigResult(BaseResult result) {
        // Removing every pending timeout first stops a timeout from firing while this result is
        // being handled.
        timeoutHandler.removeCallbacksAndMessages(null);
        // Only a failed first request goes straight home. A failed later request, sent after a URL
        // change, falls back to the old URL and continues. For example, success with a changed URL
        // makes requestCount 2; if that second request fails, resetToOldUrl runs and the config is
        // saved and checked for upgrades.
        if (requestCount == 1 && (result == null || !result.requestSuccess())) {
            tryEnterHome(false);
        } else {
            ConfigInfo configInfo = ConfigManager.getInstance().getConfigInfo();
            ConfigInfo response = (ConfigInfo) result;
            if (result != null && result.requestSuccess()) {
                // The response is merged into the stored config instead of replacing it, and the
                // manager is enabled once a response has succeeded.
                ConfigManager.getInstance().getConfigInfo().mergeConfig(response);
                ConfigManager.getInstance().setEnabled(true);
                configInfo = ConfigManager.getInstance().getConfigInfo();
            } else {
                configInfo.resetToOldUrl();
                configInfo.setUrlChanged(false);
            }

            // A changed URL means the config came from a new server, so it is fetched again before
            // saving; the flag is cleared after the request object is built from the config.
            if (configInfo.isUrlChanged()) {
                // 重新获取配置
                requestConfig();
                // 地址变更后使用更长的超时时间
                if (!upgrading) {
                    timeoutHandler.sendEmptyMessageDelayed(MSG_CODE_CANCEL_REQUEST, 20 * 1000);
                }
                configInfo.setUrlChanged(false);
            } else {
                // Keeps a logged-in state from before launch when the fresh config reports no
                // login.
                if (!configInfo.isLogin()) {
                    if (accountInfo != null) {
                        configInfo.setUserBussnessInfo(userBusinessInfo);
                        configInfo.setAccountInfo(accountInfo);
                    }
                }

                // 保存配置到本地
                try {
                    ConfigInfo.save(this, configInfo);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Arms the timeout again to bound the upgrade check; onCheckUpgradeResult removes
                // it when the check answers.
                timeoutHandler.sendEmptyMessageDelayed(MSG_CODE_CANCEL_REQUEST, SPLASH_WAIT_TIME);
                // The listener is added before checkUpgrade so that a fast result is not missed;
                // onDestroy removes it.
                UpgradeManager.getInstance(getApplicationContext()).addListener(SplashActivity.this);
                UpgradeManager.getInstance(getApplicationContext()).checkUpgrade(true);
            }
        }
    }

    /**
     * The condition below reduces to: go home when called from the upgrade flow or when no loading
     * dialog is showing. Navigation clears the activity stack, starts HomeTabFragmentActivity with
     * the push-left animation and finishes this screen.
     */
    private void enterHome(boolean isUpgrade) {
        // 正在升级且不是升级流程调用时不处理；
        // 提示框正在显示时也不处理；
        // 最后进入主栏目页；
        if (upgrading && !isUpgrade) {
            return;
        }

        if (isUpgrade || loadingDialog == null
                || (loadingDialog != null && !loadingDialog.isShowing())) {
            AppStackManager.getInstance().clearActivities();
            startActivity(new Intent(this, HomeTabFragmentActivity.class), R.anim.push_left_in, -1);
            finish();
        }
    }

    /**
     * Only files directly inside the ring path whose names end in ".temp" are deleted; subfolders
     * are not searched, and a null listing from an I/O error is skipped.
     */
    private void cleanTempFiles() {
        String picPath = StoragePaths.getInstance().getRingPath();
        File picDir = new File(picPath);
        if (picDir.isDirectory()) {
            File[] files = picDir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    String path = file.getAbsolutePath();
                    if (path.endsWith(".temp")) {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * Non-private entry point to enterHome, with the same upgrading and dialog gates.
     */
    final void tryEnterHome(boolean isUpgrade) {
        enterHome(isUpgrade);
    }

    private void reserved() {
    }

    /**
     * Also turns the upgrade checker on or off, so it follows the lifecycle state.
     */
    private void setActive(boolean active) {
        this.active = active;
        if (upgradeChecker != null) {
            upgradeChecker.setEnabled(active);
        }
    }

    private void startCacheService() {
        CacheCleaner.getInstance(this).start();
    }

    /**
     * Each reference is nulled after recycling so a second call, such as from onDestroy after
     * initSplashViews already recycled, does not recycle twice.
     */
    private void recycleBitmaps() {
        if (splashBitmaps != null) {
            int count = splashBitmaps.length;
            for (int i = 0; i < count; i++) {
                if (splashBitmaps[i] != null && !splashBitmaps[i].isRecycled()) {
                    splashBitmaps[i].recycle();
                }
            }
            splashBitmaps = null;
        }
        
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        
        if (defaultBitmap != null) {
            defaultBitmap.recycle();
            defaultBitmap = null;
        }
        
        if (splashBitmap != null && !splashBitmap.isRecycled()) {
            splashBitmap.recycle();
            splashBitmap = null;
        }
    }

    /**
     * Logs the device model and three key strings read from resources through LogUtil, so output
     * depends on whether LogUtil is enabled.
     */
    private void logBuildInfo() {
        LogUtil.log("BuildInfo", "BUILD:" + Build.MODEL);
        LogUtil.log("AppKeys", "umeng_appkey =  " + getString(R.string.umeng_appkey) + " | iflytek_appid = " + getString(R.string.iflytek_appid)
                + " | baidu_push_apikey = " + getString(R.string.baidu_push_apikey));
    }

    /**
     * Starts the home screen and then the push-message page, so the push page opens above home;
     * without a page intent only home starts. The home intent always carries "key_push_pageid" set
     * to "00".
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    final void startHomeWithPush() {

        GNPushMessage msg = (GNPushMessage) getIntent().getSerializableExtra(
                "from_msg_start_msg");
        AppStackManager.getInstance().clearActivities();

        Intent[] targetIntents = new Intent[2];

        targetIntents[0] = new Intent(this, HomeTabFragmentActivity.class);
        targetIntents[0].putExtra("key_push_pageid", "00");

        if (msg != null) {
            targetIntents[1] = PushMsgShowHelper.getMsgPageIntent(this, pushMessage);
        }

        if (targetIntents[1] != null) {
            startActivity(targetIntents[0]);
            startActivity(targetIntents[1]);
        } else {
            startActivity(targetIntents[0]);
        }
        finish();
    }

    /**
     * Three paths: valid cached images give one page per decodable file; with no valid images but
     * an in-time image, the default page shows while that image downloads for a later launch; with
     * neither, only the default page shows.
     */
    private void initSplashViews() {
        backgroundBitmap = BitmapMgr.decodeBitmap(this, "drawable/splash_bg.jpg", EBitmap.RGB_565, 1);
        viewPager = (ViewPager) findViewById(R.id.splash_viewpager);
        firstReleaseView = (ImageView) findViewById(R.id.first_release);
        skipButton = (TextView) findViewById(R.id.splash_skip);
        skipButton.setOnClickListener(this);
        viewPager.setVisibility(View.VISIBLE);
        firstReleaseView.setVisibility(View.GONE);

        // 有首发资源时显示首发标识图
        int resId = FirstReleaseHelper.getResourceId(this,getResources().getString(R.string.first_release));
        if (resId > 0) {
            firstReleaseView.setVisibility(View.VISIBLE);
            firstReleaseView.setImageResource(resId);
        } else {
            firstReleaseView.setVisibility(View.GONE);
        }

        // Default for the paths that show only the default page; the valid-images branch
        // overwrites it.
        splashCount = 1;
        
        // add views
        viewPager.removeAllViews();
        pageViews = new ArrayList();

        splashImageLoader = new SplashImageCache(this);
        splashImages = splashImageLoader.getValidImages();
        if (splashImages == null) { // 没有有效的闪屏图
            showDefaultSplash();
            splashImages = splashImageLoader.getInTimeImages();
            if (splashImages != null) { // 有未过期的闪屏图，但此时不显示，只开始下载；
                SplashImageItem item = splashImages.getItem(0);
                // The receiver records the stat of the image it swaps in: this one.
                currentSplashItem = item;
                imageDownloader = new DownloadManager(this);
                
                List fileItems = new ArrayList();
                fileItems.add(item.toFileItem());
                imageDownloader.addItems(fileItems);
                imageDownloader.start();
            }
        } else {
            splashCount = splashImages.size();

            splashBitmaps = new Bitmap[splashCount];
            List<Bitmap> notNullList = new ArrayList<Bitmap>(splashCount);

            // A failed decode is skipped, but the tag keeps index i, so a tap opens the link for
            // the right image. Example: three images where the second fails give pages tagged "0"
            // and "2", and splashCount becomes 2.
            for (int i = 0; i < splashCount; ++i) {
                File f = new File(splashImages.getFilePath(i));
                splashBitmaps[i] = loadBitmap(Uri.fromFile(f));
                if (splashBitmaps[i] != null) {
                    notNullList.add(splashBitmaps[i]);
                    ImageView imageView = new ImageView(this);
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setTag(String.valueOf(i));
                    imageView.setOnClickListener(this);
                    imageView.setOnTouchListener(this);
                    imageView.setImageBitmap(splashBitmaps[i]);
                    pageViews.add(imageView);
                    

                    // An exposure stat is added only for images actually shown, not for those that
                    // failed to decode.
                    currentSplashItem = splashImages.getItem(i);
                    if(currentSplashItem != null) {
                        // 统计闪屏页曝光量
                        StatEventManager.getInstance().addSplashImgStat(currentSplashItem.mId, currentSplashItem.mUrl);
                    }
                }
            }

            // 如果不合法图片为空,显示默认的图片
            if (notNullList.isEmpty()) {
                // recycleBitmaps also nulls backgroundBitmap, so showDefaultSplash decodes it
                // again, and splashBitmaps becomes null, so onClick ignores taps.
                pageViews.clear();
                recycleBitmaps();
                showDefaultSplash();
            } else if (notNullList.size() != splashCount) { //如果不是full对象,需要重新设置集合的大小;
                splashCount = notNullList.size();
                splashBitmaps = new Bitmap[splashCount];
                for (int i = 0; i < splashCount; i++) {
                    splashBitmaps[i] = notNullList.get(i);
                }
            }
        }

        // The adapter is set even for a single default page, so the pager always has at least one
        // view.
        pagerAdapter = new MyPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        initDots();

        // A single page never turns, so no timer is created for it.
        if (splashCount > 1) {
            autoScroller = new SplashAutoPlayTimer(this);
            autoScroller.startAutoPlay();
        }
    }
    
    /**
     * One dot per page, four at most, shown only while more than one page turns.
     */
    private void initDots() {
        // The four dot views must exist in the layout; with more than four pages the extra pages
        // get no dot.
        firstDot = findViewById(R.id.splash_dot1);
        secondDot = findViewById(R.id.splash_dot2);
        thirdDot = findViewById(R.id.splash_dot3);
        fourthDot = findViewById(R.id.splash_dot4);
        View[] dots = {firstDot, secondDot, thirdDot, fourthDot};
        for (int i = 0; i < dots.length; i++) {
            dots[i].setVisibility(splashCount > 1 && i < splashCount ? View.VISIBLE : View.GONE);
        }
        onPageSelected(0);
    }

    /**
     * True only if the start-audio setting is on and the ring stream volume is not zero, so a
     * muted ringer suppresses the sound.
     */
    private boolean shouldPlayStartAudio() {
        boolean ret = false;

        ClientSettings settings = ClientSettings.loadSettings(this);

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int streamVol = audioManager.getStreamVolume(AudioManager.STREAM_RING);

        if (settings.isPlayStartAudio() && streamVol != 0) {
            ret = true;
        }

        return ret;
    }
    
    /**
     * Adds one page that shows backgroundBitmap with CENTER_CROP; the page has a touch listener
     * but no click listener or tag, so it opens no link.
     */
    private void showDefaultSplash() {
        // Decoded again when recycleBitmaps has nulled it after every cached image failed to
        // decode.
        if (backgroundBitmap == null) {
            backgroundBitmap = BitmapMgr.decodeBitmap(this, "drawable/splash_bg.jpg", EBitmap.RGB_565, 1);
        }
        splashCount = 1;
        for (int i = 0; i < splashCount; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageBitmap(backgroundBitmap);
            imageView.setOnTouchListener(this);
            pageViews.add(imageView);
        }
    }

    final void initAppServices() {
        if (MyApplication.getInstance() == null) {
        }

        // The client config is loaded first because the next lines decide from it whether LogUtil
        // prints.
        ClientConfigLoader.getInstance().load(this);

        // 设置是否打印日志
        if (ClientConfigLoader.getInstance().isLogEnabled()) {
            LogUtil.enable();
        } else {
            LogUtil.disable();
        }
        
        StoragePaths storagePaths = StoragePaths.getInstance();
        // Clears the picture folder on every start before the caches are initialized.
        storagePaths.deleteRecursively(new File(storagePaths.getPicPath()));
        
        AudioInfoCache.init(this);
        CacheForEverHelper.init(this);
        KeyWordHistory.getInstance().postInit();
        DataCacheInitializer.init(this);
        MyApplication.getInstance().scheduleRefresh();

        KuRingManagerService.ensureStarted(this);

        // Sends the first config request; unless an upgrade is in progress, a 5 s timeout message
        // is armed to bound the wait.
        requestConfig();
        if (!upgrading) {
            timeoutHandler.sendEmptyMessageDelayed(MSG_CODE_CANCEL_REQUEST, SPLASH_WAIT_TIME);
        }

        reserved();

        // 删除未下载完成的临时文件
        cleanTempFiles();

        StatEventManager.getInstance().addClientStart();

        StartupHelper.onStartup();

        // 重置统计事件计数
        StatEventManager.resetEventCount();

        // FlowerCollector sessions continue across a 60000 ms (60 s) gap, catch uncaught
        // exceptions, use page mode and do not locate automatically.
        FlowerCollector.setSessionContinueMillis(60000);
        FlowerCollector.setCaptureUncaughtException(true);

        FlowerCollector.openPageMode(true);

        FlowerCollector.updateOnlineConfig(this, null);

        // 关闭自动定位
        FlowerCollector.setAutoLocation(false);
    }

    /**
     * Same cancel as cancelConfigRequest, then enterHome(false), which still respects the
     * upgrading and loading-dialog gates.
     */
    final void cancelRequestAndEnterHome() {
        if (configRequest != null) {
            configRequest.cancel();
            configRequest = null;
        }

        enterHome(false);
    }

    /**
     * Runs a SplashPageTurnTask on the UI thread, where views may be changed.
     */
    final void postToUiThread() {
        runOnUiThread(new SplashPageTurnTask(this));
    }

    /**
     * Restarts the auto-play timer with a 10 s first delay and 2000 as the second schedule
     * argument.
     */
    private void resetAutoScroll() {
        if (autoScroller != null) {
            autoScroller.cancelTimer();
            autoScroller.schedule(FIRST_PAGE_STAY_TIME, 2000);
        }
    }

    /**
     * Counts config requests sent; handleConfigResult treats count 1 as the first attempt, which
     * gets no fallback.
     */
    int requestCount = 0;

    boolean requestPending = false;

    /**
     * Handle for the request in flight, kept so it can be cancelled; null when none is pending.
     */
    private HttpRequest configRequest = null;

    /**
     * 非推送启动时向服务器发送请求获取配置信息
     */
    private void requestConfig() {
        // A push launch sends nothing and leaves requestCount unchanged; otherwise the request
        // carries the stored caller, password and user id plus three resource strings.
        if (pushMessage == null) {
            requestCount += 1;
            requestPending = false;
            LoadConfigRequest request = new LoadConfigRequest();
            ConfigInfo config = ConfigManager.getInstance().getConfigInfo();
            request.setDownFrom(getString(R.string.downfrom));
            request.setCaller(config.getCaller());
            request.setLoginPwd(config.getLoginPwd());
            request.setUserId(config.getUserId());
            request.setSupportFreeUse(getString(R.string.support_free_use));
            request.setSupportFreeFlow(getString(R.string.support_free_flow));
            configRequest = HttpRequestSender.send(request, this, request.getPostContent(), this);
        }
    }

    private void registerDownloadReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("splash_downloaded");
        registerReceiver(downloadReceiver, filter);
        receiverRegistered = true;
    }

    private void unregisterDownloadReceiver() {
        if(receiverRegistered) {
            unregisterReceiver(downloadReceiver);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void onSkipClicked() {
    }

    /**
     * Stops the manager service, the play notification and other notifications, and clears the
     * activity stack before System.exit ends the process.
     */
    final void exitApp() {

        Intent kuRingService = new Intent(MyApplication.getInstance(),
                KuRingManagerService.class);
        MyApplication.getInstance().stopService(kuRingService);

        PlayNotificationController.getInstance().stop();
        MyApplication.getInstance().cancelNotifications();
        MyApplication.getInstance().clearActivityStack();

        System.exit(0);
    }

    /**
     * index is an image's original position in splashImages, taken from the page tag; a null link
     * is ignored.
     */
    public final void openSplashLink(int index) {
        if (splashImages != null) {
            String link = splashImages.getLinkUrl(index);
            if (link != null) {
                UrlOpener.openUrl(this, link);
            }
        }
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (dialog == exitDialog && which == DialogInterface.BUTTON_NEGATIVE) {
            finish();
        }
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0 ;i<permissions.length ; i++) {
            Log.e("PermissionLog", "申请的权限:" + permissions[i]);
        }

        switch (requestCode) {
            case 1:
                if (PermissionHelper.hasDenied(permissions, grantResults)) {
                    Log.e("PermissionLog", "拒绝了权限");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onClick(View v) {
        // Other views are splash pages; their String tag is parsed back to the image index for the
        // link.
        if (v == skipButton) {
            onSkipClicked();
        } else { // 当作viewpager的处理
            if(splashBitmaps != null) { // 有图
                Object tag = v.getTag();
                if(tag != null && tag instanceof String) {
                    int index = Integer.parseInt((String)tag);

                    openSplashLink(index);
                }
            }
        }
    }

    @Override
    public final void onHttpRequestCompleted(BaseResult result, int requestId) {
        runOnUiThread(new SplashResultTask(this, result));
    }

    @Override
    public final void onHttpRequestError(int requestId, int errorCode, String errorMsg) {
        // Any error is handed to the UI thread as a SplashSkipTask.
        runOnUiThread(new SplashSkipTask(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // 在闪屏界面点击返回，直接退出整个应用
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, KuRingManagerService.class);
            stopService(intent);
            AppStackManager.getInstance().clearActivities();

            cancelConfigRequest();
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Highlights the dot for positions 0 to 3; any higher position leaves the dots unchanged.
        switch (position) {
        case 0:
            firstDot.setBackgroundResource(R.drawable.splash_dot_sel);
            secondDot.setBackgroundResource(R.drawable.splash_dot_nor);
            thirdDot.setBackgroundResource(R.drawable.splash_dot_nor);
            fourthDot.setBackgroundResource(R.drawable.splash_dot_nor);
            break;
        case 1:
            firstDot.setBackgroundResource(R.drawable.splash_dot_nor);
            secondDot.setBackgroundResource(R.drawable.splash_dot_sel);
            thirdDot.setBackgroundResource(R.drawable.splash_dot_nor);
            fourthDot.setBackgroundResource(R.drawable.splash_dot_nor);
            break;
        case 2:
            firstDot.setBackgroundResource(R.drawable.splash_dot_nor);
            secondDot.setBackgroundResource(R.drawable.splash_dot_nor);
            thirdDot.setBackgroundResource(R.drawable.splash_dot_sel);
            fourthDot.setBackgroundResource(R.drawable.splash_dot_nor);
            break;
        case 3:
            firstDot.setBackgroundResource(R.drawable.splash_dot_nor);
            secondDot.setBackgroundResource(R.drawable.splash_dot_nor);
            thirdDot.setBackgroundResource(R.drawable.splash_dot_nor);
            fourthDot.setBackgroundResource(R.drawable.splash_dot_sel);
            break;
        }
    }

    @Override
    protected final void onPause() {
        // Deactivated before super.onPause so the upgrade checker stops while the screen is
        // paused.
        setActive(false);

        super.onPause();

        MyApplication.getInstance().clearCurrentActivity(this);

        flowerCollectorPageEnd();
    }

    @Override
    protected final void onResume() {
        // A pending dialog and any pending upgrade dialog are shown again when the screen returns.
        setActive(true);

        if (pausedDialog != null) {
            pausedDialog.show();
        }

        if (upgradeChecker != null) {
            upgradeChecker.showPendingDialog();
        }

        super.onResume();

        MyApplication.getInstance().setCurrentActivity(this);

        flowerCollectorPageStart();
    }

    @Override
    protected final void onStop() {
        setActive(false);
        super.onStop();
    }

    @Override
    protected final void onDestroy() {
        // The upgrade listener is removed first so no upgrade callback reaches this activity while
        // it is being torn down.
        UpgradeManager.getInstance(getApplicationContext()).removeListener(this);
        super.onDestroy();

        // Afterwards the receiver, timeout, request, timer, wait dialog, bitmaps, expired images
        // and download are released in turn.
        unregisterDownloadReceiver();
        timeoutHandler.removeMessages(MSG_CODE_CANCEL_REQUEST);

        cancelConfigRequest();

        if (autoScroller != null) {
            autoScroller.cancelTimer();
            autoScroller = null;
        }

        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }
        
        recycleBitmaps();
        
        if (splashImageLoader != null) {
            splashImageLoader.cleanupExpiredImages();
        }
        
        if(imageDownloader != null) {
            imageDownloader.cancel();
        }
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event unconsumed, so the pager still swipes and click
        // listeners still fire.
        resetAutoScroll();
        return false;
    }

    @Override
    protected void playNotify(String filepath) {
        // setC3Enabled is set false just before the start sound plays, and true when no player
        // service is available.
        if (shouldPlayStartAudio()) {

            PlayerService playerService = MyApplication.getInstance().ensurePlayerService();
            if (playerService != null) {
                MyApplication.getInstance().setC3Enabled(false);
                LogUtil.log("NotifyPlayer", "SplashActivity::playNotify");
                playerService.playStartSound(filepath);
            } else {
                MyApplication.getInstance().setC3Enabled(true);
            }
        }
    }

    /**
     * Consulted by setActive and onResume only when non-null.
     */
    private UpdateChecker upgradeChecker = null;


    private TimeoutDialog waitDialog = null;

    // 检测升级后的结果回调
    @Override
    public void onCheckUpgradeResult(int status 
            , boolean isNeedUpgrade) {
        
        // The upgrade check has answered, so its timeout is removed. Status 2 goes home unless an
        // upgrade is in progress, status 3 goes home or exits, and other status values do nothing
        // here.
        timeoutHandler.removeMessages(MSG_CODE_CANCEL_REQUEST);
        switch (status) {
        case 2:
            if (!upgrading) {
                enterHome(false);
            }
            break;
        case 3:
            // When an upgrade is needed, the app exits after 500 ms instead of going home.
            if (isNeedUpgrade) {
                handler.postDelayed(new UpgradeCheckExitTask(this), 500);
            } else {
                enterHome(false);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onClickUpgrade(boolean isNeedUpgrade) {
    }

    @Override
    public void onCancleUpgrade(boolean isNeedUpgrade) {
        // Cancelling an optional upgrade goes home. Cancelling a needed one exits the app after 500 ms.
        if (!isNeedUpgrade) {
            // Goes home through enterHome(false), which still checks the upgrading and
            // loading-dialog gates.
            enterHome(false);
        } else {
            handler.postDelayed(new UpgradeCancelExitTask(this), 500);
        }
    }
	
	
}
