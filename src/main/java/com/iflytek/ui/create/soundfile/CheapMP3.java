/*
 * Indexes every Layer III frame of an MP3 file by byte offset and length, then copies chosen
 * frames byte for byte into a new file without decoding. ReadFile skips any leading ID3v2 tag and
 * checks each four-byte header with frameLength, taking the rate from the first good one. Its
 * results go into tables through addFrame, which WriteFile and the getters then read, so ReadFile
 * must run first.
 */
package com.iflytek.ui.create.soundfile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * An MP3 (MPEG 1, 2 or 2.5 Layer III) file as the offsets and lengths of its frames. A leading
 * ID3v2 tag and any bytes that do not start a frame are skipped.
 */
public class CheapMP3 extends CheapSoundFile {

	private static final int[] BITRATES_MPEG1 = { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160,
			192, 224, 256, 320 };

	private static final int[] BITRATES_MPEG2 = { 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112,
			128, 144, 160 };

	private static final int[] SAMPLE_RATES_MPEG1 = { 44100, 48000, 32000 };

	private int mNumFrames;

	private int[] mFrameOffsets;

	private int[] mFrameLens;

	private int mSampleRate;

	@Override
	public void ReadFile(File inputFile) throws FileNotFoundException, IOException {
		super.ReadFile(inputFile);
		mNumFrames = 0;
		mFrameOffsets = new int[64];
		mFrameLens = new int[64];
		mSampleRate = 0;
		RandomAccessFile in = new RandomAccessFile(inputFile, "r");
		try {
			long fileSize = in.length();
			byte[] header = new byte[10];
			long pos = 0;
			if (fileSize >= 10) {
				in.readFully(header, 0, 10);
				if (header[0] == 'I' && header[1] == 'D' && header[2] == '3') {
					// The tag size is a syncsafe integer of seven bits per byte that counts
					// neither the 10-byte header nor the 10-byte footer that flag 0x10 announces.
					pos = 10 + (((header[6] & 0x7f) << 21) | ((header[7] & 0x7f) << 14)
							| ((header[8] & 0x7f) << 7) | (header[9] & 0x7f));
					if ((header[5] & 0x10) != 0) {
						pos += 10;
					}
				}
			}
			while (pos + 4 <= fileSize) {
				in.seek(pos);
				in.readFully(header, 0, 4);
				int frameLen = frameLength(header);
				// A bad header, or a frame that would run past the end of the file, moves the scan
				// on by one byte to look for the next sync word.
				if (frameLen <= 4 || pos + frameLen > fileSize) {
					pos++;
					continue;
				}
				if (mSampleRate == 0) {
					mSampleRate = sampleRate(header);
				}
				addFrame((int) pos, frameLen);
				pos += frameLen;
				// A listener returning false stops the scan and keeps the frames found so far.
				if (mProgressListener != null
						&& !mProgressListener.reportProgress((double) pos / fileSize)) {
					break;
				}
			}
		} finally {
			in.close();
		}
	}

	private void addFrame(int offset, int len) {
		// Both tables double together once full: 64, then 128, and so on.
		if (mNumFrames == mFrameOffsets.length) {
			mFrameOffsets = Arrays.copyOf(mFrameOffsets, mNumFrames * 2);
			mFrameLens = Arrays.copyOf(mFrameLens, mNumFrames * 2);
		}
		mFrameOffsets[mNumFrames] = offset;
		mFrameLens[mNumFrames] = len;
		mNumFrames++;
	}

	/**
	 * Bytes in the Layer III frame that the header starts, or 0 when it is not a valid header.
	 */
	private static int frameLength(byte[] h) {
		if ((h[0] & 0xff) != 0xff || (h[1] & 0xe0) != 0xe0) {
			return 0;
		}
		int version = (h[1] >> 3) & 3;
		int layer = (h[1] >> 1) & 3;
		int bitrateIndex = (h[2] >> 4) & 0xf;
		int rate = sampleRate(h);
		// Version 1 and rate index 3 are reserved, layer 1 means Layer III, and bitrate indexes 0
		// and 15 are refused.
		if (version == 1 || layer != 1 || bitrateIndex == 0 || bitrateIndex == 15 || rate == 0) {
			return 0;
		}
		int padding = (h[2] >> 1) & 1;
		if (version == 3) {
			// MPEG 1 at 128 kbps and 44100 Hz gives 144000*128/44100 = 417 bytes, plus one padding
			// byte when that bit is set; MPEG 2 and 2.5 use 72000 instead.
			return 144000 * BITRATES_MPEG1[bitrateIndex] / rate + padding;
		}
		return 72000 * BITRATES_MPEG2[bitrateIndex] / rate + padding;
	}

	private static int sampleRate(byte[] h) {
		int version = (h[1] >> 3) & 3;
		int rateIndex = (h[2] >> 2) & 3;
		if (rateIndex == 3 || version == 1) {
			return 0;
		}
		int rate = SAMPLE_RATES_MPEG1[rateIndex];
		// Version 2 (MPEG 2) runs at half the MPEG 1 rate and version 0 (MPEG 2.5) at a quarter,
		// so rate index 0 gives 22050 or 11025.
		if (version == 2) {
			return rate / 2;
		}
		if (version == 0) {
			return rate / 4;
		}
		return rate;
	}

	@Override
	public int getNumFrames() {
		return mNumFrames;
	}

	@Override
	public int getSampleRate() {
		return mSampleRate;
	}

	@Override
	public void WriteFile(File outputFile, int startFrame, int numFrames) throws IOException {
		int start = Math.max(0, startFrame);
		// The range is clamped to the indexed frames, so a start below 0 or past the end writes
		// fewer frames or an empty file.
		int end = Math.min(mNumFrames, startFrame + numFrames);
		RandomAccessFile in = new RandomAccessFile(mInputFile, "r");
		FileOutputStream out = new FileOutputStream(outputFile);
		try {
			byte[] buffer = new byte[2048];
			for (int i = start; i < end; i++) {
				int len = mFrameLens[i];
				if (len > buffer.length) {
					buffer = new byte[len];
				}
				in.seek(mFrameOffsets[i]);
				in.readFully(buffer, 0, len);
				out.write(buffer, 0, len);
			}
		} finally {
			out.close();
			in.close();
		}
	}

	/**
	 * Drops the frame tables; the object reads nothing more afterwards.
	 */
	public void clear() {
		mFrameOffsets = null;
		mFrameLens = null;
		mNumFrames = 0;
	}
}
