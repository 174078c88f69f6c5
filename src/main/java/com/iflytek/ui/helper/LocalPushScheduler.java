/*
 * Drives a repeating local reminder through AlarmManager. startAlarm cancels any pending alarm and
 * sets one RTC_WAKEUP alarm that broadcasts "start_local_notification" to this package. The
 * LocalPushReceiver added by registerReceiver shows the reminder and calls startAlarmSeconds
 * again, so registerReceiver must have been called for an alarm to have any effect.
 * isAlarmEnabled, read from the current push config, gates both scheduling and the receiver. The
 * class also stores the time the client was last used.
 */
package com.iflytek.ui.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.ui.MyApplication;

/**
 * Schedules local push notifications via AlarmManager.
 */
public class LocalPushScheduler {

    /**
     * Package-visible so LocalPushReceiver can build its PendingIntent with it.
     */
    Context context;
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;
    /**
     * Built with this scheduler so the receiver can query and reschedule it.
     */
    private BroadcastReceiver receiver = new LocalPushReceiver(this);

    public LocalPushScheduler(Context context) {
        this.context = context;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Registers the receiver that shows the reminder when the alarm fires; once per process.
     */
    public void registerReceiver() {
        IntentFilter filter = new IntentFilter("start_local_notification");
        // On Android 13 and later the receiver is registered as not exported, so only broadcasts
        // sent by this app, such as its own alarm PendingIntent, reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public void cancelAlarm() {
        if (alarmManager == null) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }

        // When no PendingIntent is held, an equal one is rebuilt with the same action, package and
        // request code, so an alarm set earlier still matches and is cancelled.
        if (pendingIntent == null) {
            Intent intent = new Intent();
            intent.setAction("start_local_notification");
            intent.setPackage(context.getPackageName());
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        }

        alarmManager.cancel(pendingIntent);
        pendingIntent = null;
    }

    public void startAlarmSeconds(int seconds) {
        // Long multiplication keeps large intervals from overflowing int, e.g. 3,000,000 s becomes
        // 3,000,000,000 ms.
        startAlarm(seconds * 1000L);
    }

    public void startAlarm(long delayMs) {
        if (!isAlarmEnabled()) {
            return;
        }

        if (alarmManager == null) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }

        // Cancelling first keeps at most one alarm pending.
        cancelAlarm();

        Intent intent = new Intent();
        intent.setAction("start_local_notification");
        intent.setPackage(context.getPackageName());
        pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        long triggerAt = System.currentTimeMillis() + delayMs;
        // RTC_WAKEUP wakes the device at the wall-clock time; from API 19 the system treats set()
        // as inexact and may deliver it later.
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
        Log.e("", "localpush startAlarm = " + delayMs);
    }

    public boolean isAlarmEnabled() {
        QueryConfigsResult result = MyApplication.getInstance().getQueryConfigsResultOrDefault();
        // Needs a push config, its isalarm flag and a positive interval; if this turns false, a
        // pending alarm still fires, but the receiver then stops the chain.
        return result != null && result.mLocalPushConfig != null
                && result.mLocalPushConfig.isalarm && result.mLocalPushConfig.interval > 0;
    }

    public long getLastUseTime() {
        // Returns 0 when no use time has been saved yet.
        return context.getSharedPreferences("use_client_param.file", Context.MODE_PRIVATE)
                .getLong("use_client_latest_time", 0);
    }

    public void saveLastUseTime() {
        SharedPreferences.Editor editor = context.getSharedPreferences("use_client_param.file",
                Context.MODE_PRIVATE).edit();
        editor.putLong("use_client_latest_time", System.currentTimeMillis());
        editor.commit();
    }

}
