/*
 * Decodes frames startFrame through endFrame−1 of an MP3 file with JLayer and writes them to dst
 * as raw 16-bit little-endian PCM. When the first chosen frame is decoded, the callback gets the
 * stream's format. It then gets onRunComplete with dst and the action number, or onRunError with
 * -1 if anything throws.
 */
package com.iflytek.ui.create.runnable;

import com.iflytek.player.streamplayer.AudioParam;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

/**
 * 把MP3的第startFrame到endFrame帧解码成16位小端PCM文件，完成或失败时以动作号（默认1）回调。
 */
public class Mp3DecodeRunnable implements Runnable {

	public static final int ACTION_DECODE = 1;

	private final String src;
	private final String dst;
	private final int startFrame;
	private final int endFrame;
	private final DecodeCallback callback;
	private final int action;

	public Mp3DecodeRunnable(String src, String dst, int startFrame, int endFrame, DecodeCallback callback) {
		this(src, dst, startFrame, endFrame, callback, ACTION_DECODE);
	}

	public Mp3DecodeRunnable(String src, String dst, int startFrame, int endFrame, DecodeCallback callback, int action) {
		this.action = action;
		this.src = src;
		this.dst = dst;
		this.startFrame = startFrame;
		this.endFrame = endFrame;
		this.callback = callback;
	}

	@Override
	public void run() {
		Bitstream in = null;
		OutputStream out = null;
		try {
			in = new Bitstream(new BufferedInputStream(new FileInputStream(src)));
			out = new BufferedOutputStream(new FileOutputStream(dst));
			Decoder decoder = new Decoder();
			Header header;
			// Frames before startFrame are read and closed but not decoded. If the file has fewer
			// than endFrame frames, the loop ends early; if it ends before startFrame, the output
			// stays empty and still counts as complete.
			for (int i = 0; i < endFrame && (header = in.readFrame()) != null; i++) {
				if (i >= startFrame) {
					SampleBuffer samples = (SampleBuffer) decoder.decodeFrame(header, in);
					if (i == startFrame) {
						callback.onUpdateAudioParam(new AudioParam(decoder.getOutputFrequency(), 16,
								decoder.getOutputChannels(), header.bitrate()));
					}
					short[] buf = samples.getBuffer();
					for (int k = 0; k < samples.getBufferLength(); k++) {
						// Each sample goes out low byte first, so -2 (0xFFFE) becomes FE then FF.
						out.write(buf[k] & 0xff);
						out.write((buf[k] >> 8) & 0xff);
					}
				}
				in.closeFrame();
			}
			// The stream is closed and nulled before the success callback, so the file is complete
			// when dst is reported and finally does not close it again.
			out.close();
			out = null;
			callback.onRunComplete(dst, action);
		} catch (Exception e) {
			callback.onRunError(action, -1);
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				// 已无可做
			}
		}
	}
}
