/*
 * Forwards message 0 to the dialog's notifyTimeout and ignores any other what code, on the thread
 * the handler was created on.
 */
package com.iflytek.control;

import android.os.Handler;
import android.os.Message;

class TimeoutHandler extends Handler {
    final TimeoutDialog dialog;

    TimeoutHandler(TimeoutDialog timeoutDialog) {
     this.dialog = timeoutDialog;
    }

    public void handleMessage(Message message) {
     switch (message.what) {
     case 0:
        this.dialog.notifyTimeout();
     default:
    }
    }
}
