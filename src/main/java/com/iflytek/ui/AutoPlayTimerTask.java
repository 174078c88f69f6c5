/*
 * Runs on the timer's background thread each period and, if the splash activity is still reachable
 * through the timer's weak reference, asks it to post work to its UI thread.
 */
package com.iflytek.ui;

import java.util.TimerTask;

class AutoPlayTimerTask extends TimerTask {

    final SplashAutoPlayTimer owner;

    AutoPlayTimerTask(SplashAutoPlayTimer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        SplashActivity activity = (SplashActivity) owner.activityRef.get();
        if (activity != null) {
            activity.postToUiThread();
        }
    }
}
