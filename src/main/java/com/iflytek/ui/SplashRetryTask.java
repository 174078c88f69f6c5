package com.iflytek.ui;

class SplashRetryTask implements Runnable {

    final SplashActivity activity;

    SplashRetryTask(SplashActivity activity) {
        this.activity = activity;
    }

    /**
     * Exits the app and does not retry.
     */
    @Override
    public void run() {
        activity.exitApp();
    }
}
