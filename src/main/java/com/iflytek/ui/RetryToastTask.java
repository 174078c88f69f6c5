/*
 * Shows the network-error retry toast on the activity and leaves any wait dialog open, unlike
 * RetryFailTask.
 */
package com.iflytek.ui;

import com.iflytek.gionee.ringdiyclient.R;

class RetryToastTask implements Runnable {

    final CustomBaseActivity activity;

    RetryToastTask(CustomBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.toast(R.string.network_exception_retry_later);
    }
}
