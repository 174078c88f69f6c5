package com.iflytek.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands each timeout that BackgroundQueryManager schedules (message what = timeout id) back to it.
 */
class TimeoutHandler extends Handler {

    final BackgroundQueryManager manager;

    TimeoutHandler(BackgroundQueryManager manager) {
        super(Looper.getMainLooper());
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        manager.dispatchTimeout(msg.what);
    }
}
