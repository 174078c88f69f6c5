/*
 * Small audio helpers: readable file sizes, duration read from the file's metadata, and detection
 * of amr, midi and wav files by extension.
 */
package com.iflytek.utility;

import android.media.MediaMetadataRetriever;

import java.util.Locale;

public class AudioUtils {

	/**
	 * 格式化文件大小，如 512B、20.5K、3.21M
	 */
	public static String formatSize(long size) {
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			// 21,000 bytes gives 21000/1024 ≈ 20.5, printed "20.5K"; Locale.US keeps the decimal
			// point a dot.
			return String.format(Locale.US, "%.1fK", size / 1024f);
		} else {
			return String.format(Locale.US, "%.2fM", size / (1024f * 1024f));
		}
	}

	/**
	 * 音频时长（毫秒）；读不出时返回-1
	 */
	public static long getDuration(String path) {
		long duration = -1;
		if (path == null) {
			return duration;
		}
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			if (value != null) {
				duration = Long.parseLong(value.trim());
			}
		} catch (RuntimeException e) {
			// A runtime failure while reading the source or parsing the value gives -1, the same
			// as missing metadata.
			duration = -1;
		} finally {
			// release has its own try so that a failure there cannot replace the duration already
			// read.
			try {
				retriever.release();
			} catch (Exception e) {
			}
		}
		return duration;
	}

	/**
	 * 老式铃声格式（amr、midi、wav等，非压缩音乐格式），写入媒体库时按扩展名给出MIME类型
	 */
	public static boolean isOldFormat(String path) {
		if (path == null) {
			return false;
		}
		String p = path.toLowerCase(Locale.US);
		return p.endsWith(".amr") || p.endsWith(".mid") || p.endsWith(".midi") || p.endsWith(".wav");
	}
}
