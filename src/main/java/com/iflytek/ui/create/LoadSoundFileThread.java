/*
 * Parses the audio file at path into the fragment's mSoundFile on a separate thread, then reports
 * through the fragment's handler: 100003 on success, 100002 on any failure.
 */
package com.iflytek.ui.create;

import com.iflytek.ui.create.soundfile.CheapSoundFile;

class LoadSoundFileThread extends Thread {
	final LocalMusicFragment fragment;
	final String path;
	
	LoadSoundFileThread(LocalMusicFragment fragment, String path) {
		this.fragment = fragment;
		this.path = path;
	}

	@Override
	public void run() {
		try {
			fragment.mSoundFile = CheapSoundFile.create(path, null);
			// A null result or a sample rate of 0 counts as failure just like an exception does.
			if (fragment.mSoundFile == null || fragment.mSoundFile.getSampleRate() == 0) {
				fragment.mHandler.sendEmptyMessage(100002);
				return;
			}
		} catch (final Exception e) {
			fragment.mHandler.sendEmptyMessage(100002);
			return;
		}
		fragment.mHandler.sendEmptyMessage(100003);
	}
}
