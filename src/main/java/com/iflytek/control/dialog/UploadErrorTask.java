/*
 * Closes progress, then maps the upload error code to a toast: 0 network unavailable, 2 timeout,
 * any other value a generic failure.
 */
package com.iflytek.control.dialog;

import com.iflytek.gionee.ringdiyclient.R;

class UploadErrorTask implements Runnable {
	final RingOptionsDialog host;
	final int action;

	UploadErrorTask(RingOptionsDialog host, int action) {
		this.host = host;
		this.action = action;
	}

	@Override
	public void run() {
		host.dismissProgress();
		// With a null activity no toast appears, but progress is still dismissed.
		if (host.activity != null) {
			switch (action) {
			case 0:
				host.showToast(R.string.network_disable_please_check_it);
				break;
			case 2:
				host.showToast(R.string.network_timeout);
				break;
			default:
				host.showToast("作品上传失败，请稍后重试");
				break;
			}
		}
	}
}
