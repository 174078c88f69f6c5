/*
 * Runs on the UI thread after a failed code request: re-enables the get-code button, stops the
 * countdown, closes the loading dialog and shows a retry-later toast.
 */
package com.iflytek.control.dialog;

import android.widget.Toast;

import com.iflytek.gionee.ringdiyclient.R;

class NetworkErrorTask implements Runnable
{
    final PhoneLoginDialog dialog;

    NetworkErrorTask(PhoneLoginDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void run()
    {
        dialog.resetCountdownUi();
        dialog.cancelCountdown();
        dialog.dismissLoadingDialog();
        Toast.makeText(dialog.context, R.string.network_exception_retry_later, Toast.LENGTH_SHORT).show();
    }
}
