package com.iflytek.ui;

class UpgradeCheckExitTask implements Runnable {

    final SplashActivity activity;

    UpgradeCheckExitTask(SplashActivity activity) {
        this.activity = activity;
    }

    /**
     * Exits the app, exactly as UpgradeCancelExitTask does.
     */
    @Override
    public void run() {
        activity.exitApp();
    }
}
