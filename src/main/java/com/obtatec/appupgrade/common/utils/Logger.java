package com.obtatec.appupgrade.common.utils;

import android.util.Log;

/** The upgrade library's log, on android.util.Log. */
public class Logger {
    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
