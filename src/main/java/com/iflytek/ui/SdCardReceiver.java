/*
 * Keeps the service's file watching and music scanning in step with SD card state. On eject it
 * stops the watcher and interrupts the scan thread, clearing both fields. On mount it starts a new
 * watcher over the music paths and a new thread that scans each path.
 */
package com.iflytek.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.utility.LogUtil;
import com.iflytek.utility.MultiFileWatcher;

class SdCardReceiver extends BroadcastReceiver {

    final KuRingManagerService service;

    SdCardReceiver(KuRingManagerService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.log("liangma", "PlayerService SD card action: " + intent.getAction());
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
            if (service.sdWatcher != null) {
                service.sdWatcher.stopAll();
                service.sdWatcher = null;
            }
            if (service.scanThread != null) {
                // An interrupt stops the scan only between directories; a directory already being
                // scanned is finished first.
                service.scanThread.interrupt();
                service.scanThread = null;
            }
        } else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
            service.sdWatcher = new MultiFileWatcher(service.musicPaths);
            service.sdWatcher.startAll();
            service.scanThread = new Thread(new SdCardScanTask(this));
            service.scanThread.start();
        }
    }
}
