/*
 * Builds a coarse waveform from the file at path, one peak value per frame of the helper's
 * mFrameBytes, and passes the list to the helper's listener unless cancelled. mCancel is reset on
 * start and checked after each frame, so setting it mid-run stops the loop.
 */
package com.iflytek.ui.create;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 音频波形计算线程
 */
class WaveComputeRunnable implements Runnable {
	final ComputeWaveHelper helper;
	final String path;

	WaveComputeRunnable(ComputeWaveHelper helper, String path) {
		this.helper = helper;
		this.path = path;
	}

	@Override
	public void run() {
		helper.mCancel = false;
		File file = new File(path);
		// A missing file ends the run without any listener call.
		if (!file.exists())
			return;
		// 计算出音频波形

		int fileSize = (int) file.length();

		byte[] buffer = new byte[helper.mFrameBytes];
		FileInputStream fis = null;
		ArrayList<Integer> waveList = new ArrayList<Integer>();
		int i = 0;
		int currentPos = 0;
		try {
			fis = new FileInputStream(file);
			while (currentPos < fileSize) {
				int bytesToRead = helper.mFrameBytes;
				// 最后一帧不足时，位置回退以保证按整帧计算
				if (currentPos + bytesToRead > fileSize) {
					// A 10000-byte file with 4096-byte frames reads at 0 and 4096, then steps back
					// to 5904 for a full last frame; a file shorter than one frame reads from 0.
					currentPos = fileSize - bytesToRead;
					fis.getChannel().position(Math.max(currentPos, 0));
				}
				int gain = 0;
				fis.read(buffer, 0, bytesToRead);
				// Samples byte 1 and then every mChannelCount × 4 bytes, keeping the largest
				// absolute value, so each gain is 0 to 128.
				for (int j = 1; j < bytesToRead; j += helper.mChannelCount * 4) {
					int absValue = Math.abs(buffer[j]);
					if (absValue > gain) {
						gain = absValue;
					}
				}
				waveList.add(i, gain);
				i++;
				currentPos += bytesToRead;
				if (helper.mCancel)
					break;
			}

			if (helper.mListener != null && !helper.mCancel) {
				helper.mListener.onComputeWaveSuccess(waveList);
			}

		} catch (FileNotFoundException e) {
			// Open and read errors both report onComputeWaveError; an empty file still reports
			// success with an empty list.
			if (helper.mListener != null) {
				helper.mListener.onComputeWaveError();
			}
		} catch (IOException e) {
			if (helper.mListener != null) {
				helper.mListener.onComputeWaveError();
			}
		} finally {
			try {
				if (fis != null)
					fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
