package com.iflytek.codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

import net.sourceforge.jaad.aac.Decoder;
import net.sourceforge.jaad.aac.SampleBuffer;

import org.jcodec.codecs.aac.ADTSParser;

/**
 * AAC decoder for an ADTS stream: each frame's header is read here, its payload decoded by JAAD.
 * Bytes before a sync word are skipped.
 */
public class FaadAdtsDecoderWrapper extends BaseAudioDecoder {

	private InputStream input;
	private Decoder decoder;
	private final SampleBuffer sampleBuffer = new SampleBuffer();
	private final byte[] header = new byte[7];

	@Override
	public void open(InputStream input) throws IOException {
		this.input = input;
		sampleBuffer.setBigEndian(false);
	}

	@Override
	public int decodeFrame(OutputStream output) throws IOException {
		if (!readFully(input, header, 0, 2)) {
			return -1;
		}
		while ((header[0] & 0xFF) != 0xFF || (header[1] & 0xF6) != 0xF0) {
			int next = input.read();
			if (next < 0) {
				return -1;
			}
			header[0] = header[1];
			header[1] = (byte) next;
		}
		if (!readFully(input, header, 2, 5)) {
			return -1;
		}
		ADTSParser.Header adts = ADTSParser.read(ByteBuffer.wrap(header));
		if (adts == null) {
			throw new IOException("bad ADTS header");
		}
		int headerSize = adts.getCrcAbsent() == 1 ? 7 : 9;
		byte[] frame = new byte[adts.getSize() - headerSize];
		if (headerSize == 9 && !readFully(input, new byte[2], 0, 2)) {
			return -1;
		}
		if (!readFully(input, frame, 0, frame.length)) {
			return -1;
		}
		if (decoder == null) {
			ByteBuffer info = ADTSParser.adtsToStreamInfo(adts);
			byte[] config = new byte[info.remaining()];
			info.get(config);
			decoder = new Decoder(config);
		}
		decoder.decodeFrame(frame, sampleBuffer);
		return writePcm(output, sampleBuffer.getData(), sampleBuffer.getSampleRate(),
				sampleBuffer.getChannels());
	}
}
