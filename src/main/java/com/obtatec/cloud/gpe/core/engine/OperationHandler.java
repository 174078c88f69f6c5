package com.obtatec.cloud.gpe.core.engine;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.obtatec.cloud.gpe.core.data.model.Notification;
import com.obtatec.cloud.gpe.core.data.model.OperationData;
import com.obtatec.cloud.gpe.core.data.task.TaskQueue;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shows an operation's notifications, each by a TaskRunnable on the main thread, on the channel
 * "gpe_push"; tapping one opens the app. When all have been shown, it finishes the operation's
 * task in the queue with the operation as its data: that task's handle id is the operation's
 * message id (its action name).
 */
public class OperationHandler {

    private static final String CHANNEL_ID = "gpe_push";

    private final Context context;
    private final TaskQueue queue;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AtomicInteger nextId = new AtomicInteger(1);

    public OperationHandler(Context context, TaskQueue queue) {
        this.context = context.getApplicationContext();
        this.queue = queue;
    }

    /** Call from the operation's task's execute, which then returns ASYNC. */
    public void handle(final OperationData operation) {
        List notifications = operation.getNotifications();
        AtomicInteger counter = new AtomicInteger(notifications.size());
        if (notifications.isEmpty()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    queue.finishWithData(operation.getActionName(), operation);
                }
            });
        }
        for (Object n : notifications) {
            handler.post(new TaskRunnable(this, (Notification) n, operation, counter));
        }
    }

    void showNotification(Notification notification) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new android.app.Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new android.app.Notification.Builder(context);
        }
        builder.setSmallIcon(context.getApplicationInfo().icon).setContentTitle(notification.getTitle())
                .setContentText(notification.getContent()).setAutoCancel(true);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(nextId.getAndIncrement(), builder.build());
    }

    /** Counts one notification done; the last one finishes the operation's task. */
    void onNotificationDone(OperationData operation, AtomicInteger counter) {
        if (counter.decrementAndGet() == 0) {
            queue.finishWithData(operation.getActionName(), operation);
        }
    }

}
