package com.obtatec.cloud.gpe.utils;

import android.util.Log;

/**
 * The push store's and launcher's log, under the same tag as LogUtils.
 */
public class PushLog {

    private static final String TAG = "gpe";

    public static void debug(String tag, String msg) {
        Log.d(TAG, tag + ": " + msg);
    }

    public static void debug(Throwable tr) {
        Log.d(TAG, "", tr);
    }

    public static void warn(String tag, String msg) {
        Log.w(TAG, tag + ": " + msg);
    }

    public static void error(Throwable tr) {
        Log.e(TAG, "", tr);
    }

    /** Logs the calling method. */
    public static void trace() {
        Log.v(TAG, LogUtils.caller());
    }

    /** Logs the calling method with its arguments. */
    public static void traceArgs(String args) {
        Log.v(TAG, LogUtils.caller() + "(" + args + ")");
    }

}
