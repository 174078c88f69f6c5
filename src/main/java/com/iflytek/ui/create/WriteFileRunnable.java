/*
 * Writes the chosen range of the fragment's loaded sound file to outputFile, then reports to the
 * fragment's handler: 100002 on failure, 100001 on success unless the cut was cancelled.
 */
package com.iflytek.ui.create;

import java.io.File;

class WriteFileRunnable implements Runnable {
	final LocalMusicEditFragment fragment;
	final File outputFile;
	final int startPos;
	final int endPos;
	
	WriteFileRunnable(LocalMusicEditFragment fragment, File outputFile, int startPos, int endPos) {
		this.fragment = fragment;
		this.outputFile = outputFile;
		this.startPos = startPos;
		this.endPos = endPos;
	}

	@Override
	public void run() {
		try {
			// The third argument is a length: start 100 and end 350 write 250 units beginning at
			// 100.
			fragment.mSoundFile.WriteFile(outputFile, startPos, endPos - startPos);
		} catch (Exception e) {
			fragment.mHandler.sendEmptyMessage(100002);
			return;
		}
		// 剪切成功
		if (!fragment.mCancelCutRing) {
			fragment.mHandler.sendEmptyMessage(100001);
		}
	}
}
