/*
 * Shows one notification through its OperationHandler, then reports back with the operation and
 * the counter it was given.
 */
package com.obtatec.cloud.gpe.core.engine;

import com.obtatec.cloud.gpe.core.data.model.Notification;
import com.obtatec.cloud.gpe.core.data.model.OperationData;
import com.obtatec.cloud.gpe.utils.LogUtils;

import java.util.concurrent.atomic.AtomicInteger;

class TaskRunnable implements Runnable {

    final AtomicInteger counter;
    final OperationData operation;
    final Notification notification;
    final OperationHandler owner;

    TaskRunnable(OperationHandler owner, Notification notification, OperationData operation, AtomicInteger counter) {

        this.owner = owner;
        this.notification = notification;
        this.operation = operation;
        this.counter = counter;

    }

    @Override
    public void run() {

        try {

            owner.showNotification(notification);

        } catch(Exception ex) {

            LogUtils.error(ex);

        } finally {

            // Runs even when showing the notification fails, in which case the exception is only
            // logged, so onNotificationDone is called once per run.
            owner.onNotificationDone(operation, counter);

        }

    }

}
