/*
 * Writes every message to android.util.Log under one fixed tag, prefixing debug messages with a
 * label supplied by the caller.
 */
package com.obtatec.cloud.gpe.utils;

import android.util.Log;

/**
 * The engine's log, under the tag "gpe".
 */
public class LogUtils {

    private static final String TAG = "gpe";

    public static void verbose(String msg) {
        Log.v(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(TAG, tag + ": " + msg);
    }

    public static void error(Throwable tr) {
        Log.e(TAG, "", tr);
    }

    /** Logs the calling method. */
    public static void trace() {
        Log.v(TAG, caller());
    }

    static String caller() {
        // Frame 0 is this method and frame 1 the logging method that called it, so index 2 names
        // that method's caller; PushLog relies on the same depth.
        StackTraceElement e = new Throwable().getStackTrace()[2];
        return e.getClassName() + "." + e.getMethodName();
    }

}
