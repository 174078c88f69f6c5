/*
 * Runs the helper's handleAudioCut on a separate thread once start is called.
 */
package com.iflytek.ui.create;

/**
 * 音频编辑-音频剪切线程
 */
class AudioCutThread extends Thread {
	final AudioCutHelper helper;

	AudioCutThread(AudioCutHelper helper) {
		this.helper = helper;
	}

	@Override
	public void run() {
		helper.handleAudioCut();
	}
}
