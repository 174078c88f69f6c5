/*
 * Handles the local-push alarm broadcast. If the scheduler still reports the alarm enabled, it
 * posts a reminder notification that opens NotificationStartClientActivity, logs a statistic and
 * asks the scheduler to set the next alarm. Rescheduling from here is what makes the reminder
 * repeat; returning early ends the chain.
 */
package com.iflytek.ui.helper;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.playnotification.NotificationStartClientActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.data.TaskDataStore;
import com.iflytek.utility.TextLayoutUtils;

/**
 * Receives local push alarm and shows a notification.
 */
class LocalPushReceiver extends BroadcastReceiver {

    final LocalPushScheduler owner;

    LocalPushReceiver(LocalPushScheduler scheduler) {
        owner = scheduler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!owner.isAlarmEnabled()) {
            return;
        }

        QueryConfigsResult result = MyApplication.getInstance().getQueryConfigsResultOrDefault();
        // Without a push config nothing is shown and no new alarm is set.
        if (result != null && result.mLocalPushConfig != null) {
            String text = result.mLocalPushConfig.text;
            if (TextLayoutUtils.isBlank(text)) {
                text = context.getString(R.string.localpush_tip);
            }

            Intent openIntent = new Intent(owner.context, NotificationStartClientActivity.class);
            openIntent.putExtra("from_type", "type_local_push");
            openIntent.putExtra("local_push_pageid", result.mLocalPushConfig.id);
            // Needed because the activity is started from a broadcast context rather than from an
            // activity.
            openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
            // extras to the latest page id.
            PendingIntent pendingIntent = PendingIntent.getActivity(owner.context, 0, openIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            TaskDataStore.showNotification(context, text, context.getString(R.string.app_name),
                    text, pendingIntent);

            StatEventManager.getInstance().addMsgStat("localpushmsg", "酷音使用提醒", "2", "");

            // The interval is in seconds; startAlarmSeconds converts it to milliseconds.
            owner.startAlarmSeconds(result.mLocalPushConfig.interval);
        }
    }

}
