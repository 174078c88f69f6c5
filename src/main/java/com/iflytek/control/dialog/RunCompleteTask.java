/*
 * Runs on the dialog's handler after an audio download: stores the file as localPath and re-enters
 * prepareAudio, which now finds the file and applies the ring; other actions are ignored.
 */
package com.iflytek.control.dialog;

import com.iflytek.ui.create.runnable.AudioDownloadTask;

class RunCompleteTask implements Runnable {
	final RingOptionsDialog host;
	final int action;
	final String mFilePath;

	 RunCompleteTask(RingOptionsDialog host, int action, String mFilePath) {
		this.host = host;
		this.action = action;
		this.mFilePath = mFilePath;
	}

	@Override
	public void run() {
		switch (action) {
		case AudioDownloadTask.ACTION_DOWNLOAD:
			host.dismissProgress();
			host.localPath = mFilePath;
			host.prepareAudio();
			break;
		}
	}
}
