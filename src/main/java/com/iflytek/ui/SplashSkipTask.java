/*
 * Marks the request as handled, clears every pending timeout message and callback, then tries to
 * enter the home screen.
 */
package com.iflytek.ui;

class SplashSkipTask implements Runnable {

    final SplashActivity activity;

    SplashSkipTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.requestPending = true;
        activity.timeoutHandler.removeCallbacksAndMessages(null);
        activity.tryEnterHome(false);
    }
}
