package com.iflytek.ui.helper;

import com.iflytek.ui.MyApplication;

/**
 * Start hooks of the app: the local push reminder (LocalPushScheduler) is registered when the
 * application starts and armed each time the app is launched through the splash.
 */
public class StartupHelper {
    private static LocalPushScheduler localPush;

    /**
     * Application start (MyApplication.onCreate).
     */
    public static void init() {
        if (localPush == null) {
            localPush = new LocalPushScheduler(MyApplication.getInstance());
            localPush.registerReceiver();
        }
    }

    /**
     * Launch through the splash: the reminder fires one configured interval from now, unless the
     * server's config turns it off.
     */
    public static void onStartup() {
        init();
        if (localPush.isAlarmEnabled()) {
            localPush.startAlarmSeconds(MyApplication.getInstance().getQueryConfigsResultOrDefault()
                    .mLocalPushConfig.interval);
        }
    }
}
