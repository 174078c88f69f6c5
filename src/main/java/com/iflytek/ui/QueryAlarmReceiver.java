/*
 * Turns the service's alarm broadcasts into calls on its query manager. The business-status action
 * retries the task-status query, and the push-account action binds the push account.
 */
package com.iflytek.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives BackgroundQueryManager's alarms: the next business-status query and the push account
 * binding.
 */
class QueryAlarmReceiver extends BroadcastReceiver {

    static final String ACTION_QUERY_BUSINESS_STATUS = "query_business_status_task";

    final KuRingManagerService service;

    QueryAlarmReceiver(KuRingManagerService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Alarms that arrive while the service has no query manager are skipped, and any other
        // action is ignored.
        if (service.queryManager == null) {
            return;
        }
        String action = intent.getAction();
        if (ACTION_QUERY_BUSINESS_STATUS.equals(action)) {
            service.queryManager.retryTaskStatus();
        } else if (BackgroundQueryManager.ACTION_UDPATE_BAIDUPUSHACCOUNT.equals(action)) {
            service.queryManager.bindPushAccount();
        }
    }
}
