package com.iflytek.ui;

class KuRingScanTask implements Runnable {

    final KuRingManagerService service;

    KuRingScanTask(KuRingManagerService service) {
        this.service = service;
    }

    @Override
    public void run() {
        for (String path : service.musicPaths) {
            // Checked only between paths, so an interrupt stops the next path while a scan already
            // running finishes.
            if (!Thread.interrupted()) {
                service.scanDirectory(path);
            }
        }
    }
}
