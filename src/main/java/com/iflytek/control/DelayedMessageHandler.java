/*
 * Handler that calls host.handleDelayedTask for every message it receives, whatever its what code,
 * on the handler's thread.
 */
package com.iflytek.control;

import android.os.Handler;
import android.os.Message;

class DelayedMessageHandler extends Handler {
    final DelayedTaskHost host;

    DelayedMessageHandler(DelayedTaskHost host) {
	this.host = host;
    }

    public void handleMessage(Message message) {
	host.handleDelayedTask();
    }
}
