/*
 * Reads the whole source file into memory, equalizes it, fades the head and then the tail, and
 * writes the result to dst. The setters must be called before run, and a value of zero or less
 * skips its step. Any exception reports error -1.
 */
package com.iflytek.ui.create.runnable;

import com.iflytek.audio.FadeInAndFadeOut;
import com.iflytek.eq.Equalizer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 对16位PCM文件做淡入、淡出和等化，写到dst，完成时以动作10回调。
 */
public class FadeAndEqRunnable implements Runnable {

	public static final int ACTION_FADE_EQ = 10;

	private final String src;
	private final String dst;
	private final int sampleRate;
	private final int bitsPerSample;
	private final int channels;
	private final DecodeCallback callback;
	private int eqType;
	private int fadeInMs;
	private int fadeOutMs;

	public FadeAndEqRunnable(String src, String dst, int sampleRate, int bitsPerSample, int channels,
			DecodeCallback callback) {
		this.src = src;
		this.dst = dst;
		this.sampleRate = sampleRate;
		this.bitsPerSample = bitsPerSample;
		this.channels = channels;
		this.callback = callback;
	}

	public void setEqType(int eqType) {
		this.eqType = eqType;
	}

	public void setFadeInDuration(int ms) {
		this.fadeInMs = ms;
	}

	public void setFadeOutDuration(int ms) {
		this.fadeOutMs = ms;
	}

	@Override
	public void run() {
		long handle = -1;
		try {
			byte[] pcm = new byte[(int) new File(src).length()];
			FileInputStream in = new FileInputStream(src);
			try {
				int n = 0;
				while (n < pcm.length) {
					int r = in.read(pcm, n, pcm.length - n);
					if (r < 0) {
						break;
					}
					n += r;
				}
			} finally {
				in.close();
			}
			// Integer maths: 44100 Hz, 16 bits and 2 channels give 176400/1000 = 176, so a 1000 ms
			// fade covers 176000 bytes.
			long bytesPerMs = (long) sampleRate * bitsPerSample / 8 * channels / 1000;
			if (eqType > 0) {
				Equalizer.init();
				// The handle is kept so that the finally block can destroy the instance.
				handle = Equalizer.EqCreateInst(sampleRate, channels);
				Equalizer.EqProcess(handle, pcm, pcm.length, eqType);
			}
			if (fadeInMs > 0) {
				FadeInAndFadeOut.fadeProcess(pcm, 0, (int) (fadeInMs * bytesPerMs), FadeInAndFadeOut.FADE_IN, channels);
			}
			if (fadeOutMs > 0) {
				int len = (int) (fadeOutMs * bytesPerMs);
				// Rounded down to an even byte so that no 16-bit sample is split, and clamped to 0
				// when the fade is longer than the file.
				int start = Math.max(0, pcm.length - len) & ~1;
				byte[] tail = new byte[pcm.length - start];
				System.arraycopy(pcm, start, tail, 0, tail.length);
				// The fade runs on a copy of the tail, which is then written back over the end of
				// the buffer.
				FadeInAndFadeOut.fadeProcess(tail, tail.length, len, FadeInAndFadeOut.FADE_OUT, channels);
				System.arraycopy(tail, 0, pcm, start, tail.length);
			}
			FileOutputStream out = new FileOutputStream(dst);
			try {
				out.write(pcm);
			} finally {
				out.close();
			}
			callback.onRunComplete(dst, ACTION_FADE_EQ);
		} catch (Exception e) {
			callback.onRunError(ACTION_FADE_EQ, -1);
		} finally {
			// The value -1 means no instance was created.
			if (handle > 0) {
				Equalizer.EqDestInst(handle);
			}
		}
	}
}
