package com.iflytek.ui;

class KuRingScanTask implements Runnable {

    final KuRingManagerService service;

    KuRingScanTask(KuRingManagerService service) {
        this.service = service;
    }

    @Override
    public void run() {
        for (String path : service.musicPaths) {
            // Checked only between paths: after an interrupt no further path is scanned, while a
            // scan already running finishes.
            if (Thread.currentThread().isInterrupted()) {
                break;
            }
            service.scanDirectory(path);
        }
    }
}
