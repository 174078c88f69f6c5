/*
 * Runnable a download task posts to an Activity's UI thread to send onSdcardInvalid to the task's
 * listener, if still reachable.
 */
package com.iflytek.http;

class InvalidSdcardNotifier implements Runnable {
	final DownloadTask task;
	InvalidSdcardNotifier(DownloadTask downloadService) {
		task = downloadService;
	}

	@Override
	public void run() {
		if (task.listenerRef != null) {
			DownloadListener listener = task.listenerRef.get();
			if (listener != null) {
				listener.onSdcardInvalid();
			}
		}
	}
}
