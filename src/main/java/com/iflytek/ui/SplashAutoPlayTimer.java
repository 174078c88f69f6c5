/*
 * Drives the splash pages by running an AutoPlayTimerTask on a java.util.Timer. Each schedule call
 * first cancels the previous timer, so this object never keeps more than one running. The activity
 * is held only weakly, so a pending timer does not keep it alive.
 */
package com.iflytek.ui;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

final class SplashAutoPlayTimer {

    final WeakReference activityRef;
    private Timer timer;
    private TimerTask timerTask;
    private int periodMillis = 0;

    public SplashAutoPlayTimer(SplashActivity activity) {
        this.activityRef = new WeakReference(activity);
    }

    public final void cancelTimer() {
        // schedule always sets timer and timerTask together, so checking one covers both.
        if (timerTask != null) {
            timer.cancel();
            timerTask.cancel();
            timerTask = null;
            timer = null;
        }
    }

    public final void schedule(int delayMillis, int periodMillis) {
        cancelTimer();
        this.periodMillis = periodMillis;
        timer = new Timer();
        timerTask = new AutoPlayTimerTask(this);
        timer.schedule(timerTask, delayMillis, this.periodMillis);
    }

    public final void startAutoPlay() {
        // The first run comes after 2 seconds, then one run every 2 seconds.
        schedule(2000, 2000);
    }
}
