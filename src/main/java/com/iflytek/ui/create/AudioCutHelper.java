/*
 * Holds the frame range and the target file. start passes this helper to a new AudioCutThread.
 * handleAudioCut runs a WriteFileRunnable directly on the calling thread, so it must not be called
 * from the UI thread.
 */
package com.iflytek.ui.create;

import java.io.File;

/**
 * 在后台线程把编辑页选中的帧范围整帧写到目标文件。
 */
class AudioCutHelper {

	final LocalMusicEditFragment fragment;
	final File outputFile;
	final int startPos;
	final int endPos;

	AudioCutHelper(LocalMusicEditFragment fragment, File outputFile, int startPos, int endPos) {
		this.fragment = fragment;
		this.outputFile = outputFile;
		this.startPos = startPos;
		this.endPos = endPos;
	}

	void start() {
		new AudioCutThread(this).start();
	}

	void handleAudioCut() {
		new WriteFileRunnable(fragment, outputFile, startPos, endPos).run();
	}
}
