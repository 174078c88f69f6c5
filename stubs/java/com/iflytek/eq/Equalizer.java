package com.iflytek.eq;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native equalizer library (com.iflytek.eq), which can't be had: the same calls,
 * done in Java. An instance is one biquad filter per channel for a 16-bit PCM stream; a mode picks
 * its curve: 1 (and anything unknown) flat, 2 bass boost, 3 treble boost, 4 voice boost.
 */
public class Equalizer {

	private static final Map<Long, Equalizer> INSTANCES = new HashMap<>();
	private static long nextHandle = 1;

	private final int sampleRate;
	private final int channels;
	private int mode = 1;
	private double b0, b1, b2, a1, a2;
	private final double[][] state;

	private Equalizer(int sampleRate, int channels) {
		this.sampleRate = sampleRate;
		this.channels = Math.max(1, channels);
		this.state = new double[this.channels][4];
	}

	/** Loads the library: nothing to load here. */
	public static void init() {
	}

	public static synchronized long EqCreateInst(int sampleRate, int channels) {
		long handle = nextHandle++;
		INSTANCES.put(handle, new Equalizer(sampleRate, channels));
		return handle;
	}

	public static synchronized void EqDestInst(long handle) {
		INSTANCES.remove(handle);
	}

	/** Filters len bytes of little-endian 16-bit PCM in place with the mode's curve. */
	public static void EqProcess(long handle, byte[] pcm, int len, int mode) {
		Equalizer eq;
		synchronized (Equalizer.class) {
			eq = INSTANCES.get(handle);
		}
		if (eq != null) {
			eq.process(pcm, len, mode);
		}
	}

	private void process(byte[] pcm, int len, int newMode) {
		if (newMode != mode) {
			mode = newMode;
			design();
		}
		if (mode < 2 || mode > 4) {
			return;
		}
		for (int i = 0, frame = 0; i + 1 < len; i += 2, frame++) {
			double[] s = state[frame % channels];
			double x = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
			double y = b0 * x + b1 * s[0] + b2 * s[1] - a1 * s[2] - a2 * s[3];
			s[1] = s[0];
			s[0] = x;
			s[3] = s[2];
			s[2] = y;
			int out = (int) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(y)));
			pcm[i] = (byte) out;
			pcm[i + 1] = (byte) (out >> 8);
		}
	}

	/** Shelf and peak filters of the audio-EQ cookbook, +6 dB. */
	private void design() {
		double gain = Math.pow(10, 6 / 40.0);
		double freq = mode == 2 ? 200 : mode == 3 ? 4000 : 1500;
		double w = 2 * Math.PI * freq / sampleRate;
		double cos = Math.cos(w);
		double alpha = Math.sin(w) / 2 * Math.sqrt(2);
		double a0;
		if (mode == 4) {
			double k = alpha / gain;
			a0 = 1 + k;
			b0 = (1 + alpha * gain) / a0;
			b1 = -2 * cos / a0;
			b2 = (1 - alpha * gain) / a0;
			a1 = -2 * cos / a0;
			a2 = (1 - k) / a0;
		} else {
			double sq = 2 * Math.sqrt(gain) * alpha;
			double sign = mode == 2 ? 1 : -1;
			a0 = (gain + 1) + sign * (gain - 1) * cos + sq;
			b0 = gain * ((gain + 1) - sign * (gain - 1) * cos + sq) / a0;
			b1 = 2 * sign * gain * ((gain - 1) - sign * (gain + 1) * cos) / a0;
			b2 = gain * ((gain + 1) - sign * (gain - 1) * cos - sq) / a0;
			a1 = -2 * sign * ((gain - 1) + sign * (gain + 1) * cos) / a0;
			a2 = ((gain + 1) + sign * (gain - 1) * cos - sq) / a0;
		}
		for (double[] s : state) {
			java.util.Arrays.fill(s, 0);
		}
	}
}
