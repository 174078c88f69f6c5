/*
 * Holds the frame size, channel count and listener for a WaveComputeRunnable. start runs one on a
 * new thread each time it is called.
 */
package com.iflytek.ui.create;

import java.util.ArrayList;

/**
 * 在后台线程算出PCM文件每帧的峰值，交给监听者画波形。
 */
class ComputeWaveHelper {

	interface ComputeWaveListener {
		void onComputeWaveSuccess(ArrayList<Integer> waveList);

		void onComputeWaveError();
	}

	/**
	 * volatile, so a cancel set on one thread is seen by the computing thread.
	 */
	volatile boolean mCancel;
	final int mFrameBytes;
	final int mChannelCount;
	final ComputeWaveListener mListener;

	ComputeWaveHelper(int frameBytes, int channelCount, ComputeWaveListener listener) {
		mFrameBytes = frameBytes;
		mChannelCount = channelCount;
		mListener = listener;
	}

	void start(String pcmPath) {
		new Thread(new WaveComputeRunnable(this, pcmPath)).start();
	}
}
