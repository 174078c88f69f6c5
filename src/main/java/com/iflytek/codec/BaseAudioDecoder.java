package com.iflytek.codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Pull decoder: reads coded audio from an input stream and writes 16-bit little-endian
 * interleaved PCM, one whole frame per output.write(byte[]) call (the stream player's PCM sink
 * takes only whole-array writes).
 */
public abstract class BaseAudioDecoder {

	/** getOutputBufferSize before the first frame has been decoded. */
	public static final int SIZE_UNKNOWN = -6;

	private int sampleRate;
	private int channelCount;
	private long outputBufferSize = SIZE_UNKNOWN;
	private long decodedSamples;
	protected long duration = -1;

	/**
	 * Reads what the format needs before the first frame.
	 */
	public abstract void open(InputStream input) throws IOException;

	/**
	 * Decodes the next frame into output (null drops it but still advances the time). Returns the
	 * PCM byte count, or -1 at the end of the input.
	 */
	public abstract int decodeFrame(OutputStream output) throws IOException;

	public void close() {
	}

	protected final int writePcm(OutputStream output, byte[] pcm, int rate, int channels)
			throws IOException {
		sampleRate = rate;
		channelCount = channels;
		outputBufferSize = pcm.length;
		if (output != null) {
			output.write(pcm);
		}
		decodedSamples += pcm.length / (2 * channels);
		return pcm.length;
	}

	/**
	 * PCM bytes of the last decoded frame, SIZE_UNKNOWN before the first.
	 */
	public long getOutputBufferSize() {
		return outputBufferSize;
	}

	/**
	 * Milliseconds of audio decoded so far, so during a write the start time of that frame.
	 */
	public long getCurrentTime() {
		return sampleRate > 0 ? decodedSamples * 1000 / sampleRate : 0;
	}

	public int getSampleRate() {
		return sampleRate;
	}

	public int getChannelCount() {
		return channelCount;
	}

	/**
	 * Total length in ms when the container tells it, else -1.
	 */
	public long getDuration() {
		return duration;
	}

	protected static boolean readFully(InputStream input, byte[] buf, int off, int len)
			throws IOException {
		while (len > 0) {
			int n = input.read(buf, off, len);
			if (n < 0) {
				return false;
			}
			off += n;
			len -= n;
		}
		return true;
	}
}
