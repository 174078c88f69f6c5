package com.iflytek.bli;

import android.content.Context;

import com.iflytek.gionee.ringdiyclient.R;

public class AppIdProvider {

    private static AppIdProvider instance;

    private AppIdProvider() {
    }

    public static synchronized AppIdProvider getInstance() {
        if (instance == null) {
            instance = new AppIdProvider();
        }
        return instance;
    }

    /**
     * The client's app id (R.string.app_id); null before BliManager is set up.
     */
    public String getAppId() {
        Context context = BliManager.getInstance().getContext();
        return context == null ? null : context.getString(R.string.app_id);
    }
}
