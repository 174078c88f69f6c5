package com.iflytek.bli;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppConfig {

    private static AppConfig instance;

    private AppConfig() {
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /**
     * The code the server knows this client by: its app id.
     */
    public String getAppCode() {
        return AppIdProvider.getInstance().getAppId();
    }

    /**
     * The installed version name of this app; null before BliManager is set up.
     */
    public String getAppVersion() {
        Context context = BliManager.getInstance().getContext();
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
