/*
 * Runs on the Timer thread and only posts message 16, so view updates happen on the handler's
 * thread.
 */
package com.iflytek.control;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {
    final CircleProgressTimer owner;

    ProgressTimerTask(CircleProgressTimer owner) {
	this.owner = owner;
    }

    public void run() {
	owner.handler.obtainMessage(16).sendToTarget();
    }
}
