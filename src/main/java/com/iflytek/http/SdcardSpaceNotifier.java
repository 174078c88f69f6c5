package com.iflytek.http;

/**
 * Delivers onSdcardSpaceError on the UI thread. It is skipped if the listener has been collected.
 */
class SdcardSpaceNotifier implements Runnable {
	final DownloadTask task;

	SdcardSpaceNotifier(DownloadTask downloadService) {
		task = downloadService;
	}

	@Override
	public void run() {
		if (task.listenerRef != null) {
			DownloadListener listener = task.listenerRef.get();
			if (listener != null) {
				listener.onSdcardSpaceError();
			}
		}
	}
}
