/*
 * Encodes raw PCM from srcPcm into AAC LC and writes each frame to dstAac behind an ADTS header.
 * setEncodeParams must be called before run, because all four parameters start at 0 and the
 * timestamp divides by their product. The loop alternates between feeding input buffers and
 * draining output. It queues end-of-stream once the file is exhausted and stops when an output
 * buffer carries that flag. Any exception reports error -1, and the codec is released in every
 * case.
 */
package com.iflytek.ui.create.runnable;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

/**
 * 用系统的AAC编码器（MediaCodec，audio/mp4a-latm）把PCM文件压成AAC，每帧前加ADTS头写到dst，
 * 完成或失败时以动作8回调。
 */
public class EncodeRunnable implements Runnable {

	public static final int ACTION_ENCODE = 8;
	/**
	 * ADTS sampling-frequency table: the position is the 4-bit index written in the header, for
	 * example 44100 is at index 4.
	 */
	private static final int[] SAMPLE_RATES = { 96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000,
			12000, 11025, 8000, 7350 };

	private final String srcPcm;
	private final String dstAac;
	private final DecodeCallback callback;
	private int sampleRate;
	private int channels;
	private int bitRate;
	private int bitsPerSample;

	public EncodeRunnable(String srcPcm, String dstAac, DecodeCallback callback) {
		this.srcPcm = srcPcm;
		this.dstAac = dstAac;
		this.callback = callback;
	}

	public void setEncodeParams(int sampleRate, int channels, int bitRate, int bitsPerSample) {
		this.sampleRate = sampleRate;
		this.channels = channels;
		this.bitRate = bitRate;
		this.bitsPerSample = bitsPerSample;
	}

	@Override
	public void run() {
		MediaCodec codec = null;
		try (FileInputStream in = new FileInputStream(srcPcm); FileOutputStream out = new FileOutputStream(dstAac)) {
			MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channels);
			format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
			format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
			codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
			codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			codec.start();
			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
			byte[] buffer = new byte[8192];
			long bytesRead = 0;
			boolean inputDone = false;
			while (true) {
				// After end-of-stream is queued, no more input is requested and the loop only
				// drains output.
				int index = inputDone ? -1 : codec.dequeueInputBuffer(10000);
				if (index >= 0) {
					ByteBuffer input = codec.getInputBuffer(index);
					// Reads no more than the codec's input buffer can take.
					int count = in.read(buffer, 0, Math.min(buffer.length, input.remaining()));
					// Microseconds from bytes consumed. At 44100 Hz, 2 channels and 16 bits,
					// 176400 bytes gives 176400*8000000/1411200 = 1,000,000 µs, which is 1 s.
					long timeUs = bytesRead * 8000000L / ((long) sampleRate * channels * bitsPerSample);
					if (count <= 0) {
						codec.queueInputBuffer(index, 0, 0, timeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
						inputDone = true;
					} else {
						input.put(buffer, 0, count);
						bytesRead += count;
						codec.queueInputBuffer(index, 0, count, timeUs, 0);
					}
				}
				index = codec.dequeueOutputBuffer(info, 10000);
				if (index >= 0) {
					// Codec-config buffers are not written because every ADTS header describes the
					// stream itself.
					if (info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
						// The payload is copied after the 7 header bytes.
						byte[] frame = adtsHeader(info.size + 7);
						ByteBuffer output = codec.getOutputBuffer(index);
						output.position(info.offset);
						output.get(frame, 7, info.size);
						out.write(frame);
					}
					// Every dequeued buffer is handed back, whether or not it was written.
					codec.releaseOutputBuffer(index, false);
					if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
						break;
					}
				}
			}
			callback.onRunComplete(dstAac, ACTION_ENCODE);
		} catch (Exception e) {
			callback.onRunError(ACTION_ENCODE, -1);
		} finally {
			if (codec != null) {
				codec.release();
			}
		}
	}

	/** A frame of length bytes, header included, with its 7-byte ADTS header (AAC LC, no CRC) filled in. */
	private byte[] adtsHeader(int length) {
		int rateIndex = 0;
		// A rate not in the table ends at the last index, 12.
		while (rateIndex < SAMPLE_RATES.length - 1 && SAMPLE_RATES[rateIndex] != sampleRate) {
			rateIndex++;
		}
		byte[] frame = new byte[length];
		frame[0] = (byte) 0xFF;
		// Ends the sync word and marks MPEG-4 with no CRC.
		frame[1] = (byte) 0xF1;
		// Profile bits 01 mean AAC LC, followed by the rate index and the top bit of the channel
		// configuration.
		frame[2] = (byte) ((1 << 6) | (rateIndex << 2) | (channels >> 2));
		// Holds the low two channel bits and the top two bits of the 13-bit frame length.
		frame[3] = (byte) (((channels & 3) << 6) | (length >> 11));
		// For a length of 371, this byte is (371>>3)&0xFF = 0x2E and the next is (3<<5)|0x1F =
		// 0x7F.
		frame[4] = (byte) ((length >> 3) & 0xFF);
		frame[5] = (byte) (((length & 7) << 5) | 0x1F);
		// Buffer fullness is set to all ones, with one raw data block per frame.
		frame[6] = (byte) 0xFC;
		return frame;
	}
}
