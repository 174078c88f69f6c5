package com.iflytek.http.appdownload;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Shows the task's percent in its notification, on the main thread.
 */
class ProgressHandler extends Handler {
	final DownloadTask task;

	ProgressHandler(DownloadTask task) {
		super(Looper.getMainLooper());
		this.task = task;
	}

	@Override
	public void handleMessage(Message msg) {
		if (task.running) {
			task.notification.updateProgress(task.percent, 100);
		}
	}
}
