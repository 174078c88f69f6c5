/*
 * Works on the background manager's fields. It cancels the manager's current splash loader if
 * there is one, then stores a new DownloadManager there, queues the given items and starts it.
 */
package com.iflytek.ui;

import com.iflytek.http.DownloadManager;
import com.iflytek.http.TempFileInfo;

import java.util.List;

/**
 * Downloads the in-time splash images of a new server answer, replacing any earlier download.
 */
class SplashShowTask implements Runnable {

    final BackgroundQueryManager manager;
    final List<TempFileInfo> items;

    SplashShowTask(BackgroundQueryManager manager, List<TempFileInfo> items) {
        this.manager = manager;
        this.items = items;
    }

    @Override
    public void run() {
        if (manager.mSplashImageLoader != null) {
            manager.mSplashImageLoader.cancel();
        }
        // Stored before it starts, so a later task finds this loader and can cancel it.
        manager.mSplashImageLoader = new DownloadManager(manager.mContext);
        manager.mSplashImageLoader.addItems(items);
        manager.mSplashImageLoader.start();
    }
}
