/*
 * Scans each of the service's music paths in order. Before each path it checks for an interrupt,
 * so an eject stops the scan between directories.
 */
package com.iflytek.ui;

class SdCardScanTask implements Runnable {

    final SdCardReceiver receiver;

    SdCardScanTask(SdCardReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        for (String path : receiver.service.musicPaths) {
            if (Thread.currentThread().isInterrupted()) {
                break;
            }
            receiver.service.scanDirectory(path);
        }
    }
}
