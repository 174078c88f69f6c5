/*
 * Stand-in for iFlytek's "sunflower" FlowerCollector analytics SDK, which no registry serves.
 * Analytics are not rebuilt: every call records nothing.
 */
package com.iflytek.sunflower;

import android.content.Context;

public final class FlowerCollector {

    private FlowerCollector() {
    }

    public static void setSessionContinueMillis(long millis) {
    }

    public static void setCaptureUncaughtException(boolean capture) {
    }

    public static void openPageMode(boolean open) {
    }

    /** The listener would hear of online parameters; the stand-in has none to fetch. */
    public static void updateOnlineConfig(Context context, Object listener) {
    }

    public static void setAutoLocation(boolean auto) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }
}
