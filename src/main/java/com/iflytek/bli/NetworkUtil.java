package com.iflytek.bli;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

public class NetworkUtil {

    /**
     * "wifi" on Wi-Fi; on mobile data the APN (extra info) lower-cased, or the network's type
     * name when there is none; "" when no network is connected.
     */
    public static String getNetworkType(Context context) {
        if (context == null) {
            return "";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        String name = info.getExtraInfo();
        if (name == null || name.trim().length() == 0) {
            name = info.getTypeName();
        }
        return name == null ? "" : name.trim().toLowerCase(Locale.US);
    }
}
