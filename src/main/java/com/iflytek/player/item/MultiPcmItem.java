/*
 * Reads several raw PCM files back to back as one stream. read() opens the files in order, moves
 * on when one is exhausted, and passes each buffer through the equalizer, fade-in and fade-out.
 * Millisecond settings become byte counts as ms * bits * rate * channels / 8000; for example, 1000
 * ms of 16-bit mono at 16000 Hz is 32000 bytes. The start offset is consumed on the first read,
 * and close() calls rewind(), which restores the offset and both fades so the next play begins the
 * same way. The native equalizer instance is created in the constructor and freed only through
 * releaseEqualizer().
 */
package com.iflytek.player.item;

import com.iflytek.audio.FadeInAndFadeOut;
import com.iflytek.eq.Equalizer;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayableItem.PlayableItemType;
import com.iflytek.player.PlayerType;
import com.iflytek.ui.create.equalizer.EqualizerProcessor;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * 多个pcm文件拼接成一个文件播放
 */
public class MultiPcmItem extends StreamItem {

	private List<String> files;
	private RandomAccessFile reader;
	private int itemId;
	private AudioFormat format;
	private int fileIndex;
	/**
	 * Start-offset bytes still to skip; set by setStartOffsetMs and zeroed once the first read has
	 * used it.
	 */
	private long remainingBytes;
	private long totalBytes;

	/**
	 * End point for the fade-out in bytes; the sum of file sizes unless setTotalLengthMs overrides
	 * it.
	 */
	private long totalLength; // 总长度
	private long eqHandle;

	private long fadeInPosition = 0;
	private long fadeInLength;
	/**
	 * Byte position in the stream, starting at the offset; advanced only while a fade-out is set.
	 */
	private long position = 0;
	private long fadeOutStart;
	private long fadeOutLength;
	private int startOffsetMs = 0;
	private int fadeInMs = 0;
	private int fadeOutMs = 0;
	private int eqMode = 1;

	/**
	 * Throws IllegalArgumentException if any file is missing. File sizes are summed now, and the
	 * format is filled in before initEqualizer, which needs it.
	 */
	public MultiPcmItem(int id, String[] files, int sampleRate, int channels,
			int bitsPerSample) {
		this.files = new ArrayList<>();
		format = new AudioFormat();
		fileIndex = 0;
		eqHandle = -1;

		itemId = id;
		totalBytes = 0;
		for (String file : files) {
			File f = new File(file);
			if (!f.exists()) {
				throw new IllegalArgumentException("文件：" + file + "不存在");
			}
			this.totalBytes += f.length();
			this.files.add(file);
		}
		format.sampleRate = sampleRate;
		format.channels = channels;
		format.bitsPerSample = bitsPerSample;

		totalLength = totalBytes;
		position = 0;
		initEqualizer();
	}

	@Override
	public int getDataLength() {
		return (int) (totalBytes);
	}

	@Override
	public int getStartPosition() {
		// The start offset in ms, as set by setStartOffsetMs; 0 by default.
		return startOffsetMs;
	}

	@Override
	public int read(byte[] buf) throws IOException {
		if (reader == null) {
			// computeSkipBytes moves fileIndex to the file holding the offset, so it must run
			// before the path is looked up.
			final int bytesUntilSkip = computeSkipBytes();
			String path = files.get(fileIndex);
			reader = new RandomAccessFile(path, "r");
			// 跳到适当位置
			reader.skipBytes(bytesUntilSkip);
		}
		int cnt = reader.read(buf);
		// A read of 0 or -1 moves to the next file. Past the last file, -1 is returned and the
		// last reader stays open until close().
		while (cnt <= 0) {
			fileIndex++;
			if (fileIndex >= files.size()) {
				return -1;
			}
			reader.close();
			reader = new RandomAccessFile(files.get(fileIndex), "r");
			cnt = reader.read(buf);
		}

		/**
		 * 实施均衡器
		 */
		applyEqualizer(buf);

		applyFadeIn(buf, cnt);

		applyFadeOut(buf, cnt);

		return cnt;
	}

	/**
	 * 设置淡入时长(毫秒)
	 */
	public void setFadeIn(int fadeInMs) {
		this.fadeInMs = fadeInMs;
		// Restarting fadeInPosition at 0 makes the fade apply again from the next read.
		if (this.fadeInMs > 0) {
			fadeInLength = (long) this.fadeInMs * format.bitsPerSample
					* format.sampleRate * format.channels / 8000;
		} else {
			fadeInLength = 0;
		}
		fadeInPosition = 0;
	}

	/**
	 * Compares only ids and casts without checking the type.
	 */
	@Override
	public boolean isSameItem(PlayableItem item) {
		return itemId == ((MultiPcmItem) item).itemId;
	}

	@Override
	public void close() throws IOException {
		rewind();
	}

	public void setFadeOut(int fadeOutMs) {

		this.fadeOutMs = fadeOutMs;
		if (this.fadeOutMs > 0) {
			fadeOutLength = (long) this.fadeOutMs * format.bitsPerSample
					* format.sampleRate * format.channels / 8000;
			// With totalLength 320000 and a 32000-byte fade, the fade starts at byte 288000. If
			// the fade is longer than the total, fadeOutStart keeps its previous value, so
			// totalLength should be set before this call.
			if (totalLength >= this.fadeOutLength) {
				this.fadeOutStart = totalLength - this.fadeOutLength;
			}
		} else {
			fadeOutLength = 0;
		}
	}

	public void rewind() throws IOException {
		fileIndex = 0;
		// Playing again starts over from the start offset with both fades.
		fadeOutStart = 0;
		// Re-applying the offset restores remainingBytes and position. Closing the reader makes
		// the next read skip to the offset again.
		setStartOffsetMs(startOffsetMs);
		setFadeIn(fadeInMs);
		setFadeOut(fadeOutMs);
		if (reader != null) {
			reader.close();
			reader = null;
		}
	}

	public void setEqMode(int eqMode) {
		this.eqMode = eqMode;
	}

	@Override
	public AudioFormat getFormat() {
		return format;
	}

	private int computeSkipBytes() {
		fileIndex = 0;
		// Whole files inside the offset are skipped. With files of 10000 and 20000 bytes, an
		// offset of 15000 bytes lands at byte 5000 of the second file.
		while (remainingBytes > 0) {
			String path = files.get(fileIndex);
			final int len = (int) new File(path).length();
			if (remainingBytes >= len) {
				remainingBytes -= len;
				fileIndex++;
			} else {
				break;
			}
		}
		int skipSize = (int) remainingBytes;
		// For 16-bit data an odd count is rounded up, so 5001 becomes 5002 and reads start on a
		// sample boundary.
		if (format.bitsPerSample == 16 && skipSize % 2 != 0) {
			skipSize++;
		}
		// Consumed here; rewind() sets it again from the start offset.
		remainingBytes = 0;
		return skipSize;
	}

	public void setStartOffsetMs(int startOffsetMs) {
		this.startOffsetMs = startOffsetMs;
		remainingBytes = ((long) startOffsetMs) * format.bitsPerSample
				* format.sampleRate * format.channels / 8000;
		// position starts at the offset, so the fade-out counts from where playback begins.
		position = remainingBytes;
	}

	@Override
	public PlayableItemType getItemType() {
		return PlayableItemType.Type_MultiPCM;
	}

	/**
	 * Affects only the fade-out end point.
	 */
	public void setTotalLengthMs(int totalLengthMs) {
		this.totalLength = ((long) totalLengthMs) * format.bitsPerSample
				* format.sampleRate * format.channels / 8000;
	}

	@Override
	public PlayerType getPlayerType() {
		return PlayerType.TypePCM;
	}

	@Override
	public boolean isRemote() {
		return false;
	}

	@Override
	public boolean isSeekable() {
		return true;
	}

	private void initEqualizer() {
		Equalizer.init();
		eqHandle = Equalizer.EqCreateInst(format.sampleRate, format.channels);
	}

	public void releaseEqualizer() {
		// Repeated calls do nothing once the handle is reset to -1.
		if (eqHandle > 0) {
			Equalizer.EqDestInst(eqHandle);
			eqHandle = -1;
		}
	}

	private void applyEqualizer(byte[] out) throws IOException {
		if (eqHandle > 0) {
			EqualizerProcessor.process(eqHandle, out, eqMode);
		}
	}

	private byte[] applyFadeIn(byte[] out, int cnt) {
		if (out == null || out.length <= 0) {
			return null;
		}
		if (fadeInLength <= 0 || fadeInPosition >= fadeInLength) {
			return out;
		}
		int i;
		// Leaves i at the number of bytes in this buffer still inside the fade, at most cnt. With
		// a 32000-byte fade and 4096-byte reads, the eighth read adds 3328 and ends the fade.
		for (i = 0; i < cnt; i++) {
			if (fadeInPosition + i >= fadeInLength) {
				break;
			}
		}
		FadeInAndFadeOut.fadeProcess(out, (int) fadeInPosition,
				(int) fadeInLength, FadeInAndFadeOut.FADE_IN, format.channels);
		fadeInPosition += i;
		return out;
	}

	private byte[] applyFadeOut(byte[] out, int cnt) {
		if (out == null || out.length <= 0) {
			return null;
		}
		if (fadeOutLength <= 0) {
			return out;
		}
		// Counted before the check, so position marks the end of this buffer.
		position += cnt;
		if (position >= fadeOutStart) {
			int i = (int) (position - fadeOutStart);
			// Passes the bytes remaining to totalLength from the start of this buffer, then moves
			// fadeOutStart forward by how far position passed it.
			FadeInAndFadeOut.fadeProcess(out, (int) (this.totalLength - this.position + cnt),
					(int) fadeOutLength, FadeInAndFadeOut.FADE_OUT, format.channels);
			fadeOutStart += i;
		}
		return out;
	}
}
