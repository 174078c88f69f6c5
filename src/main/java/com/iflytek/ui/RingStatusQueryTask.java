package com.iflytek.ui;

/**
 * Queries the user's colour-ring and DIY-ring status when posted.
 */
class RingStatusQueryTask implements Runnable {

    final BackgroundQueryManager manager;

    RingStatusQueryTask(BackgroundQueryManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.queryBliStatus();
    }
}
