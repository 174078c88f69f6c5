package com.iflytek.ui.create.runnable;

/**
 * PCM压缩成AAC（动作8）。本程序没有可在Android上运行的PCM编码器：此步总以错误8回调，
 * 剪切、设置和保存走不重新编码的整帧路径（见LocalMusicEditFragment.startCut）。
 */
public class EncodeRunnable implements Runnable {

	public static final int ACTION_ENCODE = 8;

	private final DecodeCallback callback;

	public EncodeRunnable(String srcPcm, String dstAac, DecodeCallback callback) {
		this.callback = callback;
	}

	public void setEncodeParams(int sampleRate, int channels, int bitRate, int bitsPerSample) {
	}

	@Override
	public void run() {
		callback.onRunError(ACTION_ENCODE, -1);
	}
}
