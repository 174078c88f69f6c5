package com.iflytek.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Treats any broadcast it receives as a network change. It is ignored until queryManager exists.
 */
class KuRingNetReceiver extends BroadcastReceiver {

    final KuRingManagerService service;

    KuRingNetReceiver(KuRingManagerService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The state that is already current when registering is no change.
        if (service.queryManager != null && !isInitialStickyBroadcast()) {
            service.queryManager.onNetworkChanged();
        }
    }
}
