package com.iflytek.audio;

/**
 * Linear fades on 16-bit little-endian PCM. Positions and lengths are in bytes; all channels of
 * one frame get the same gain.
 */
public class FadeInAndFadeOut {

	public static final int FADE_IN = 1;
	public static final int FADE_OUT = 2;

	/**
	 * Fades the whole buffer in place. FADE_IN: pos is how far into the fade the buffer starts, the
	 * gain rises from pos/len to 1 and later bytes stay as they are. FADE_OUT: pos is how many bytes
	 * are left to the end when the buffer starts, the gain falls from pos/len to 0 and stays 0.
	 */
	public static void fadeProcess(byte[] pcm, int pos, int len, int type, int channels) {
		if (pcm == null || len <= 0) {
			return;
		}
		int frameBytes = 2 * Math.max(1, channels);
		for (int b = 0; b + 1 < pcm.length; b += 2) {
			int frameStart = b - b % frameBytes;
			double gain = type == FADE_IN ? (double) (pos + frameStart) / len
					: (double) (pos - frameStart) / len;
			if (gain >= 1) {
				if (type == FADE_IN) {
					break;
				}
				continue;
			}
			if (gain < 0) {
				gain = 0;
			}
			int sample = (int) ((short) ((pcm[b] & 0xFF) | (pcm[b + 1] << 8)) * gain);
			pcm[b] = (byte) sample;
			pcm[b + 1] = (byte) (sample >> 8);
		}
	}
}
