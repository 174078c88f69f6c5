/*
 * Runs on the UI thread after an HTTP error on the code request: it restores the get-code button,
 * stops the countdown, hides progress and toasts a retry message.
 */
package com.iflytek.control.dialog;

import android.widget.Toast;

import com.iflytek.gionee.ringdiyclient.R;

class NetworkErrorRunnable implements Runnable {
    final InputCallerDialog dialog;
    NetworkErrorRunnable(InputCallerDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void run() {
    	dialog.resetCodeButton();
    	dialog.stopTimers();
    	dialog.hideProgress();
        Toast.makeText(dialog.context, R.string.network_exception_retry_later, Toast.LENGTH_SHORT).show();
    }
}
