/*
 * Closes the activity's wait dialog, then shows the toast asking the user to retry after a network
 * error.
 */
package com.iflytek.ui;

import com.iflytek.gionee.ringdiyclient.R;

class RetryFailTask implements Runnable {

    final CustomBaseActivity activity;

    RetryFailTask(CustomBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.dismissWaitDialog();
        activity.toast(R.string.network_exception_retry_later);
    }
}
