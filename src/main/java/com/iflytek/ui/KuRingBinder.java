/*
 * Binder returned to bound clients; getService hands them the service object it was created with.
 */
package com.iflytek.ui;

import android.os.Binder;

public class KuRingBinder extends Binder {

    final KuRingManagerService service;

    public KuRingBinder(KuRingManagerService service) {
        this.service = service;
    }

    public KuRingManagerService getService() {
        return service;
    }
}
