package com.iflytek.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Treats any broadcast it receives as a data change. It is ignored until queryManager exists.
 */
class KuRingDataReceiver extends BroadcastReceiver {

    final KuRingManagerService service;

    KuRingDataReceiver(KuRingManagerService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (service.queryManager != null) {
            service.queryManager.onDataChanged();
        }
    }
}
