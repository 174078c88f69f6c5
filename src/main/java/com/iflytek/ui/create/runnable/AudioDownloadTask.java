/*
 * Copies an http(s) URL or a local path into cacheDir/ringtemp. It reports progress after each
 * read of up to 8 KB, and an IOException deletes the partial file and reports ERROR_IO.
 */
package com.iflytek.ui.create.runnable;

import com.iflytek.ui.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把一段音频（http 地址或本地文件）取到缓存目录下的临时文件 name+suffix，
 * 完成时以动作 ACTION_DOWNLOAD 回调 onRunComplete，失败时回调 onRunError。
 */
public class AudioDownloadTask implements Runnable {

	public static final int ACTION_DOWNLOAD = 9;
	public static final int ERROR_IO = 1;

	private final String source;
	private final String name;
	private final String suffix;
	private final DecodeCallback callback;

	public AudioDownloadTask(String source, String name, String suffix, DecodeCallback callback) {
		this.source = source;
		this.name = name;
		this.suffix = suffix;
		this.callback = callback;
	}

	@Override
	public void run() {
		File dir = new File(MyApplication.getInstance().getCacheDir(), "ringtemp");
		// Characters not allowed in file names become "_", for example "a/b:c" with ".mp3" gives
		// "a_b_c.mp3". A null name gives "ring" + suffix.
		File target = new File(dir, (name == null ? "ring" : name.replaceAll("[\\\\/:*?\"<>|]", "_")) + suffix);
		InputStream in = null;
		OutputStream out = null;
		HttpURLConnection conn = null;
		try {
			// The result is ignored; if the directory cannot be made, opening the target fails and
			// the error path runs.
			dir.mkdirs();
			if (source.startsWith("http://") || source.startsWith("https://")) {
				conn = (HttpURLConnection) new URL(source).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(30000);
				// The check works on the hundreds digit, so 404 gives 4 and is reported as an
				// error.
				if (conn.getResponseCode() / 100 != 2) {
					throw new IOException("HTTP " + conn.getResponseCode());
				}
				in = conn.getInputStream();
			} else {
				in = new java.io.FileInputStream(source);
			}
			out = new FileOutputStream(target);
			byte[] buf = new byte[8192];
			int total = 0;
			// For HTTP this is Content-Length, which is -1 when the server sends none; callers
			// receive that -1 as max.
			int max = conn != null ? conn.getContentLength() : (int) new File(source).length();
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				total += n;
				callback.onRunProgress(max, total, 0);
			}
			// Closed before reporting, so the file is complete when onRunComplete sees it; the
			// null stops the finally block from closing it again.
			out.close();
			out = null;
			callback.onRunComplete(target.getAbsolutePath(), ACTION_DOWNLOAD);
		} catch (IOException e) {
			target.delete();
			callback.onRunError(ACTION_DOWNLOAD, ERROR_IO);
		} finally {
			close(in);
			close(out);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Swallows close errors so that cleanup never replaces the callback already sent.
	 */
	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
	}
}
