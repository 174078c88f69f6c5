package com.iflytek.ui;

class SplashReloadTask implements Runnable {

    final SplashActivity activity;

    SplashReloadTask(SplashActivity activity) {
        this.activity = activity;
    }

    /**
     * Exits the app, exactly as SplashRetryTask does.
     */
    @Override
    public void run() {
        activity.exitApp();
    }
}
