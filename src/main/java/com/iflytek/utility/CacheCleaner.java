/*
 * A single shared Runnable trims the audio cache directory on its own thread when started. The
 * running flag is read and written under the instance lock, so a second trim cannot start while
 * one is in progress. trim adds up the file sizes, sorts the files by modification time and
 * deletes from the oldest.
 */
package com.iflytek.utility;

import android.content.Context;

import com.iflytek.ui.helper.StoragePaths;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 清理试听音频缓存：缓存目录超过上限时，在后台线程从最旧的文件删起，直到不超过上限。
 */
public class CacheCleaner implements Runnable {

	/**
	 * 音频缓存上限 50MB
	 */
	public static final long MAX_AUDIO_CACHE = 50L * 1024 * 1024;

	private static CacheCleaner instance;
	/**
	 * Cleared in run's finally block, so a trim that fails still lets the next start launch a new
	 * thread.
	 */
	private boolean running = false;

	private CacheCleaner(Context context) {
	}

	public static synchronized CacheCleaner getInstance(Context context) {
		if (instance == null) {
			instance = new CacheCleaner(context);
		}
		return instance;
	}

	/**
	 * 在后台开始清理；正在清理时忽略
	 */
	public synchronized void start() {
		if (!running) {
			running = true;
			new Thread(this, "CacheCleaner").start();
		}
	}

	@Override
	public void run() {
		try {
			trim(new File(StoragePaths.getInstance().getAudioCachePath()), MAX_AUDIO_CACHE);
		} finally {
			synchronized (this) {
				running = false;
			}
		}
	}

	/**
	 * 删掉最旧的文件直到目录总大小不超过max
	 */
	static void trim(File dir, long max) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		long total = 0;
		for (File f : files) {
			total += f.length();
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		// Example: 60 MB of files against the 50 MB limit deletes the oldest files until at most
		// 50 MB is left; a directory entry or a failed delete leaves the total unchanged and the
		// loop moves on.
		for (int i = 0; i < files.length && total > max; i++) {
			long len = files[i].length();
			if (files[i].isFile() && files[i].delete()) {
				LogUtil.log("CacheCleaner", "删除缓存：" + files[i].getName());
				total -= len;
			}
		}
	}
}
