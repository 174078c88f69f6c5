/*
 * Handles an upload result on the options dialog's handler: failure closes progress and shows the
 * server message or a fallback, while success records the returned server audio URL and continues
 * with checkAndSubmit.
 */
package com.iflytek.control.dialog;

import android.widget.Toast;

import com.iflytek.http.protocol.uploadscript.UploadScriptResultV5;
import com.iflytek.utility.TextLayoutUtils;

class UploadCompleteTask implements Runnable {
	final RingOptionsDialog host;
	final UploadScriptResultV5 result;

	UploadCompleteTask(RingOptionsDialog host, UploadScriptResultV5 result) {
		this.host = host;
		this.result = result;
	}

	@Override
	public void run() {
		if (result == null || result.requestFailed()) {
			host.dismissProgress();
			// 上传失败
			if (result != null) {
				Toast.makeText(host.activity, result.getReturnDesc(),
						Toast.LENGTH_SHORT).show();
			} else {
				host.showToast("作品上传失败，请稍后重试");
			}
		} else {
			host.audioUrl = result.mServerAudioUrl;
			// A successful response with a blank URL is still treated as failure, since
			// submitSaveWork needs audioUrl.
			if (TextLayoutUtils.isBlank(host.audioUrl)) {
				host.dismissProgress();
				host.showToast("作品上传失败，请稍后重试");
			} else {
				host.checkAndSubmit(host.audioUrl);
			}
		}
	}
}
