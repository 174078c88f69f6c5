/*
 * Redraws the edit fragment's display when run, but only while it is playing; otherwise does
 * nothing.
 */
package com.iflytek.ui.create;

class UpdateDisplayRunnable implements Runnable {
	final LocalMusicEditFragment fragment;
	
	UpdateDisplayRunnable(LocalMusicEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.isPlaying()) {
			fragment.updateDisplay();
		}
	}
}
