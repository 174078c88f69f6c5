/*
 * Shows a fixed upload-failed toast when run and touches no other fragment state.
 */
package com.iflytek.ui.create;

class UploadFailToastRunnable implements Runnable {
	final LocalMusicEditFragment fragment;
	
	UploadFailToastRunnable(LocalMusicEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.toast("作品上传失败，请稍后再试");
	}
}
