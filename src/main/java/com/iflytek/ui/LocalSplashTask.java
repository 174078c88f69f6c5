package com.iflytek.ui;

/**
 * Starts downloading the cached in-time splash images that loadLocalSplashImages queued.
 */
class LocalSplashTask implements Runnable {

    final BackgroundQueryManager manager;

    LocalSplashTask(BackgroundQueryManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (manager.mSplashImageLoader != null) {
            manager.mSplashImageLoader.start();
        }
    }
}
