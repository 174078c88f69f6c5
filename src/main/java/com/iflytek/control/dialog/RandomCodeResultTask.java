/*
 * Applies a code-request response on the UI thread and closes the loading dialog. A failed or
 * missing result stops the countdown and restores the button with a toast, while success keeps the
 * countdown running.
 */
package com.iflytek.control.dialog;

import android.widget.Toast;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.protocol.BaseResult;

class RandomCodeResultTask implements Runnable
{
    final PhoneLoginDialog dialog;

    final BaseResult result;

    RandomCodeResultTask(PhoneLoginDialog dialog, BaseResult result)
    {
        this.dialog = dialog;
        this.result = result;
    }

    @Override
    public void run()
    {
        dialog.dismissLoadingDialog();

        if (result != null)
        {
            if (!result.requestSuccess())
            {
                dialog.resetCountdownUi();
                dialog.cancelCountdown();
                Toast.makeText(dialog.context, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
            }
            else
            {
                // Remembering the number lets the next dialog prefill it; PhoneLoginCallback
                // clears it after a login succeeds or a 2108 prompt is cancelled.
                InputCallerDialog.savedCaller = dialog.phoneNumber;
                Toast.makeText(dialog.context, R.string.get_randomcode_success, Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            dialog.resetCountdownUi();
            dialog.cancelCountdown();

            Toast.makeText(dialog.context, R.string.network_exception_retry_later, Toast.LENGTH_SHORT).show();
        }
    }
}
