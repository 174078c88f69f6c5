/*
 * A Runnable that exits the app through the given SplashActivity when it runs.
 */
package com.iflytek.ui;

class UpgradeCancelExitTask implements Runnable {

    final SplashActivity activity;

    UpgradeCancelExitTask(SplashActivity activity) {
        this.activity = activity;
    }

    /**
     * Exits the app.
     */
    @Override
    public void run() {
        activity.exitApp();
    }
}
