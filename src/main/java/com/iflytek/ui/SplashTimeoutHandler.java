/*
 * Treats any message as the splash timeout. If the activity is still alive, it cancels the request
 * and enters home; if the activity has been collected, all queued messages and callbacks are
 * removed instead.
 */
package com.iflytek.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class SplashTimeoutHandler extends Handler {
    private final WeakReference activityRef;

    public SplashTimeoutHandler(SplashActivity activity) {
        activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        SplashActivity activity = (SplashActivity) activityRef.get();
        if (activity == null) {
            removeCallbacksAndMessages(null);
        } else {
            activity.cancelRequestAndEnterHome();
        }
    }
}
