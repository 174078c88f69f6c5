/*
 * Handler-posted reaction to a failed audio download: closes the progress dialog and shows an
 * audio-processing error toast.
 */
package com.iflytek.control.dialog;

import com.iflytek.gionee.ringdiyclient.R;

class RunErrorTask implements Runnable {
	final RingOptionsDialog host;

	 RunErrorTask(RingOptionsDialog host) {
		this.host = host;
	}

	@Override
	public void run() {
		host.dismissProgress();
		host.showToast(R.string.audio_process_err);
	}
}
