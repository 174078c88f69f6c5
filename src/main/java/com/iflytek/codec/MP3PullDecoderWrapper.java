package com.iflytek.codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.decoder.SampleBuffer;

/**
 * MPEG audio (MP3) decoder on JLayer. A leading ID3v2 tag is skipped by the bitstream.
 */
public class MP3PullDecoderWrapper extends BaseAudioDecoder {

	private Bitstream bitstream;
	private Decoder decoder;

	@Override
	public void open(InputStream input) throws IOException {
		bitstream = new Bitstream(input);
		decoder = new Decoder();
	}

	@Override
	public int decodeFrame(OutputStream output) throws IOException {
		try {
			Header header = bitstream.readFrame();
			if (header == null) {
				return -1;
			}
			try {
				SampleBuffer buffer = (SampleBuffer) decoder.decodeFrame(header, bitstream);
				short[] samples = buffer.getBuffer();
				int count = buffer.getBufferLength();
				byte[] pcm = new byte[count * 2];
				for (int i = 0; i < count; i++) {
					pcm[2 * i] = (byte) samples[i];
					pcm[2 * i + 1] = (byte) (samples[i] >> 8);
				}
				return writePcm(output, pcm, decoder.getOutputFrequency(),
						decoder.getOutputChannels());
			} finally {
				bitstream.closeFrame();
			}
		} catch (JavaLayerException e) {
			throw new IOException(e.getMessage());
		}
	}

	@Override
	public void close() {
		if (bitstream != null) {
			try {
				bitstream.close();
			} catch (JavaLayerException e) {
				e.printStackTrace();
			}
			bitstream = null;
		}
	}
}
