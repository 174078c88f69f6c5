package com.iflytek.ui;

import android.app.AlarmManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.appdownload.DownloadManager;
import com.iflytek.http.protocol.queryapplist.AppItem;
import com.iflytek.ui.helper.DownloadWorker;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.FileUtils;
import com.iflytek.utility.MultiFileWatcher;

import java.io.File;

/**
 * The app's background service. Each start intent's action is a command of BackgroundQueryManager
 * (the queryManager), which does the server queries; the service also keeps the app's music folders
 * registered with the media library.
 */
public class KuRingManagerService extends Service {

    BackgroundQueryManager queryManager;
    String[] musicPaths;
    MultiFileWatcher sdWatcher;
    Thread scanThread;

    private KuRingBinder binder;
    private KuRingDataReceiver dataReceiver;
    private KuRingNetReceiver netReceiver;
    private SdCardReceiver sdCardReceiver;
    private QueryAlarmReceiver alarmReceiver;

    private static boolean downloadsStarted = false;

    private static final String UPGRADE_APPID = "kuringapp";

    /**
     * The app and upgrade APK downloads, one at a time, with their notifications.
     */
    private static DownloadManager appDownloads;

    private static void sendCommand(Context context, String action) {
        Intent intent = new Intent(context, KuRingManagerService.class);
        intent.setAction(action);
        context.startService(intent);
    }

    /**
     * Starts the service with the queries of an app start; the signed-in user's own queries too.
     * Called once the caches are ready.
     */
    public static void ensureStarted(Context context) {
        sendCommand(context, BackgroundQueryManager.ACTION_SPLASH);
        sendCommand(context, BackgroundQueryManager.ACTION_QUERYSERVERSCONFIGS);
        sendCommand(context, BackgroundQueryManager.ACTION_QUERYRECORDEXAMPLES);
        sendCommand(context, BackgroundQueryManager.ACTION_QUERY_VOICE_MODEL);
        sendCommand(context, BackgroundQueryManager.ACTION_QUERY_RECOMMEND_RES);
        sendCommand(context, BackgroundQueryManager.ACTION_INITMIGUSDK);
        if (ConfigManager.getInstance().getConfigInfo().isLogin()) {
            onUserLogin(context);
        }
    }

    /**
     * Asks who signed in by the SMS just sent to the uplink number.
     *
     * @param loginOrBind "login", or "bind_force" to bind the number to the signed-in user
     */
    public static void start(Context context, String loginOrBind) {
        Intent intent = new Intent(context, KuRingManagerService.class);
        intent.setAction(BackgroundQueryManager.ACTION_QUERY_USER_INFO);
        intent.putExtra("loginorbind", loginOrBind);
        context.startService(intent);
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, KuRingManagerService.class));
    }

    /**
     * The queries of a user who has just signed in: ring status, download counters, push account;
     * and the free DIY-ring offer that the login brought (BackgroundQueryManager.freeTips).
     */
    public static void onUserLogin(Context context) {
        sendCommand(context, BackgroundQueryManager.ACTION_QUERY_BLI_STATUS);
        sendCommand(context, BackgroundQueryManager.ACTION_QUERY_USERDOWNLOAD_STATUS);
        sendCommand(context, BackgroundQueryManager.ACTION_UDPATE_BAIDUPUSHACCOUNT);
        sendCommand(context, BackgroundQueryManager.ACTION_SHOW_FREE_DIY);
    }

    /**
     * A ring was downloaded: the signed-in user's download is counted on the server.
     */
    public static void onRingDownloaded(Context context) {
        if (ConfigManager.getInstance().getConfigInfo().isLogin()) {
            sendCommand(context, BackgroundQueryManager.ACTION_UPDATE_USERDOWNLOAD_STATUS);
        }
    }

    /**
     * Starts the worker that runs the queued file downloads, once per process.
     */
    public static synchronized void startDownloads() {
        if (!downloadsStarted) {
            downloadsStarted = true;
            new Thread(DownloadWorker.getInstance()).start();
        }
    }

    private static synchronized DownloadManager getAppDownloads(Context context) {
        if (appDownloads == null) {
            appDownloads = new DownloadManager(context.getApplicationContext());
        }
        return appDownloads;
    }

    /**
     * Downloads the new version of this app; its progress and end are broadcast (appId "kuringapp").
     */
    public static void startUpgradeDownload(Context context, String url) {
        getAppDownloads(context).enqueueLink(url);
    }

    /**
     * Cancels the upgrade download.
     */
    public static void stopUpgradeDownload(Context context) {
        cancelAppDownload(UPGRADE_APPID);
    }

    /**
     * Queues the download of an app offered by the server.
     */
    public static void addDownloadTask(Context context, AppItem item) {
        getAppDownloads(context).enqueue(item);
    }

    private static synchronized void cancelAppDownload(String appId) {
        if (appDownloads != null) {
            appDownloads.cancelTask(appId);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new KuRingBinder(this);
        queryManager = new BackgroundQueryManager(getApplicationContext(), getString(R.string.app_id),
                ConfigManager.getInstance().getChannel(),
                (AlarmManager) getSystemService(Context.ALARM_SERVICE));

        alarmReceiver = new QueryAlarmReceiver(this);
        IntentFilter alarmFilter = new IntentFilter(QueryAlarmReceiver.ACTION_QUERY_BUSINESS_STATUS);
        alarmFilter.addAction(BackgroundQueryManager.ACTION_UDPATE_BAIDUPUSHACCOUNT);
        register(alarmReceiver, alarmFilter);

        dataReceiver = new KuRingDataReceiver(this);
        register(dataReceiver, new IntentFilter("broadcast_login"));

        netReceiver = new KuRingNetReceiver(this);
        register(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        sdCardReceiver = new SdCardReceiver(this);
        IntentFilter sdFilter = new IntentFilter(Intent.ACTION_MEDIA_EJECT);
        sdFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        sdFilter.addDataScheme("file");
        register(sdCardReceiver, sdFilter);

        StoragePaths paths = StoragePaths.getInstance();
        // A folder is watched only when it exists.
        paths.ensureRingDir();
        musicPaths = new String[] { paths.getRingPath(), paths.getMyWorksPath() };
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            sdWatcher = new MultiFileWatcher(musicPaths);
            sdWatcher.startAll();
            scanThread = new Thread(new KuRingScanTask(this));
            scanThread.start();
        }
    }

    private void register(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The download notification's remove button and failed notification cancel that download.
        if (intent != null && intent.hasExtra("rm_appid")) {
            cancelAppDownload(intent.getStringExtra("rm_appid"));
            return START_STICKY;
        }
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            queryManager.onEmptyEvent();
        } else {
            queryManager.onServiceCommand(intent, action);
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(alarmReceiver);
        unregisterReceiver(dataReceiver);
        unregisterReceiver(netReceiver);
        unregisterReceiver(sdCardReceiver);
        if (sdWatcher != null) {
            sdWatcher.stopAll();
            sdWatcher = null;
        }
        if (scanThread != null) {
            scanThread.interrupt();
            scanThread = null;
        }
        queryManager.release();
        super.onDestroy();
    }

    /**
     * Registers the files of a music folder with the media library.
     */
    void scanDirectory(String path) {
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            if (file.isFile()) {
                FileUtils.registerFile(file.getAbsolutePath());
            }
        }
    }
}
