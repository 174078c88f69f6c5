/*
 * Runs a PCM buffer in place through Equalizer.EqProcess with the given instance handle and mode,
 * and throws IOException for a null buffer.
 */
package com.iflytek.ui.create.equalizer;

import com.iflytek.eq.Equalizer;

import java.io.IOException;

/**
 * 用均衡器实例处理一段PCM数据（就地修改）。
 */
public class EqualizerProcessor {

	public static void process(long handle, byte[] pcm, int mode) throws IOException {
		if (pcm == null) {
			throw new IOException("no pcm data");
		}
		Equalizer.EqProcess(handle, pcm, pcm.length, mode);
	}
}
