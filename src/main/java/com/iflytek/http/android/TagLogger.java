/*
 * Thin wrapper over android.util.Log that prints and checks loggability with one stored tag and
 * priority level.
 */
package com.iflytek.http.android;

import android.util.Log;

class TagLogger {
    private String tag;
    private int logLevel;

    final void println(String message) {
        Log.println(this.logLevel, this.tag, message);
    }

    final boolean isLoggable() {
        return Log.isLoggable(this.tag, this.logLevel);
    }
}
