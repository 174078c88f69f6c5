/*
 * Applies the code request's response on the UI thread after hiding the progress dialog. On
 * success it reveals the code field, which turns codeVisible true so the next confirm submits, and
 * the countdown keeps running. A server failure toasts the server text, a null response a network
 * message, and both restore the get-code button and stop the countdown.
 */
package com.iflytek.control.dialog;

import android.widget.Toast;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.protocol.BaseResult;

class RandomCodeResultRunnable implements Runnable {
    final InputCallerDialog dialog;
    final BaseResult result;
    RandomCodeResultRunnable(InputCallerDialog dialog, BaseResult response) {
        super();
        this.dialog = dialog;
        result = response;
    }

    @Override
    public void run() {
    	dialog.hideProgress();  
        if(result!=null) {
            // 成功
            if (result.requestSuccess()) {
            	dialog.showCodeLayout();
                // Static, so a dialog rebuilt later by initViews prefills this number and opens on
                // the code step.
                InputCallerDialog.savedCaller = dialog.callerNumber;
                Toast.makeText(dialog.context, R.string.get_randomcode_success, Toast.LENGTH_SHORT).show();
            // 失败
            } else {
            	dialog.resetCodeButton();
            	dialog.stopTimers();
                Toast.makeText(dialog.context, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
            }
        } else {
            // 网络失败
        	dialog.resetCodeButton();
        	dialog.stopTimers();
            Toast.makeText(dialog.context, R.string.network_exception_retry_later, Toast.LENGTH_SHORT).show();
        }
    }
}
