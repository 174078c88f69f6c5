/*
 * Decode callback for the edit fragment that keeps only two results, the audio parameters and a
 * completion flag; duration, progress and error callbacks do nothing.
 */
package com.iflytek.ui.create;

import com.iflytek.player.streamplayer.AudioParam;
import com.iflytek.ui.create.runnable.DecodeCallback;

class DecodeListener implements DecodeCallback {
	final LocalMusicEditFragment fragment;
	
	DecodeListener(LocalMusicEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRunComplete(String path, int errorCode) {
		// Set whatever errorCode is, so completion alone marks the decode as done.
		fragment.mDecodeSuccess = true;
	}

	@Override
	public void onUpdateDuration(int second) {

	}

	@Override
	public void onRunError(int type, int error) {

	}

	@Override
	public void onUpdateAudioParam(AudioParam audioParam) {
		// ProcessStepRunnable reads sample rate, bit depth and channel count from this field when
		// it builds the fade/EQ and encode steps.
		fragment.mAudioParam = audioParam;
	}

	@Override
	public void onRunProgress(int max, int current, int ret) {

	}
}
