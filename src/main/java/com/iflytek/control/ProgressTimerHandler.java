/*
 * Advances the CircleProgress on each tick message 16. Without a progress source it counts one per
 * tick; with a source it copies the current and maximum milliseconds. It stops the timer once
 * elapsed reaches the maximum.
 */
package com.iflytek.control;

import android.os.Handler;
import android.os.Message;

class ProgressTimerHandler extends Handler {
    final CircleProgressTimer owner;

    ProgressTimerHandler(CircleProgressTimer owner) {
	this.owner = owner;
    }

    public void handleMessage(Message msg) {
	CircleProgress progress = owner.progressRef.get();
	if (progress == null) {
	    // 如果控件为空，那么直接停止计时
	    owner.stop();
	} else {
	    switch (msg.what) {
	    case 16:
		if (!owner.running)
		    return;
		if (progress.progressSource == null)
		    owner.elapsed += 1;
		else {
		    owner.elapsed = progress.progressSource.getCurProgressInMilli();
		    progress.maxProgress = progress.progressSource.getMaxProgressInMilli();
		}
		progress.setMainProgress(owner.elapsed);
		// For example, a 5-second timer has a maximum of 100, so the 100th tick stops it.
		if (owner.elapsed >= progress.maxProgress)
		    owner.stop();
		break;
	    default:
		break;
	    }
	}
    }

}
