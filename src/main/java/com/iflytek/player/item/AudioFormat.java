/*
 * Plain holder for PCM sample rate, channel count and bits per sample; each is -1 until set.
 */
package com.iflytek.player.item;

public class AudioFormat {

	/**
	 * 采样率 单位为Hz
	 */
	public int sampleRate;
	/**
	 * 声道数目
	 */
	public int channels;
	/***
	 * 单个采样的位数
	 */
	public int bitsPerSample;

	public AudioFormat() {
		sampleRate = -1;
		channels = -1;
		bitsPerSample = -1;
	}
}
