/*
 * Each download call runs one GET. download stores the target and starts a DownloadWorker thread
 * on this object, and execute opens an HttpInputStream and copies it into the output stream in 8
 * KB reads. The volatile running flag is shared between the caller's thread, which clears it
 * through stop, and the download thread, which checks it before every read and before each final
 * callback. Both fail and the finishing path clear it, so at most one ending is reported.
 */
package com.iflytek.http;

import android.content.Context;

import com.iflytek.http.apache.HttpClientErrorListener;
import com.iflytek.http.apache.HttpInputStream;
import com.iflytek.http.apache.HttpRangeStrategy;
import com.iflytek.utility.LogUtil;

import org.apache.http.client.methods.HttpUriRequest;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 文件下载器：在后台线程里GET一个地址，把数据写进给定的输出流.
 * 非Wifi网络下按HttpInputStream.DEFAULT_BLOCK_SIZE字节一段用Range分段请求.
 * 回调都在下载线程里：onProgress（已收到的字节数），缓冲模式下每满一段和结束时onDone
 * （调用者此时取走输出流里的数据），最后onFinished或onError. 停止后不再回调.
 */
public class HttpDownloader implements HttpRangeStrategy, HttpClientErrorListener {

	/** 错误码：连接或读取失败、数据不完整. */
	public static final int ERROR_NETWORK = 1;
	/** 错误码：写入失败（存储空间不足）. 服务器的错误状态以HTTP状态码报告. */
	public static final int ERROR_STORAGE = 4;

	/** 缓冲模式下每收到这么多字节通知一次onDone. */
	private static final int FLUSH_SIZE = 200 * 1024;

	private boolean nonWifi;
	private boolean buffered;
	private ProgressListener progressListener;
	private SimpleCallback callback;

	private String url;
	private OutputStream out;
	private FileDownloadListener listener;
	private volatile boolean running;
	/**
	 * Written by the download thread once the stream is open, and -1 until then. A value of zero
	 * or less skips the completeness check after the read loop.
	 */
	private volatile long totalSize = -1;
	private int statusError;

	public HttpDownloader(Context context) {
	}

	/** 非Wifi网络时分段下载. */
	public void setNonWifi(boolean nonWifi) {
		this.nonWifi = nonWifi;
	}

	/** 同setNonWifi. */
	public void setMobileNetwork(boolean mobileNetwork) {
		setNonWifi(mobileNetwork);
	}

	public void setProgressListener(ProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	public void setCallback(SimpleCallback callback) {
		this.callback = callback;
	}

	/** 缓冲模式：每收到FLUSH_SIZE字节和结束时回调onDone. */
	public void setBuffered(boolean buffered) {
		this.buffered = buffered;
	}

	/**
	 * 在新线程里下载url，数据写进out，结果报给listener.
	 */
	public void download(String url, OutputStream out, FileDownloadListener listener) {
		this.url = url;
		this.out = out;
		this.listener = listener;
		running = true;
		new Thread(new DownloadWorker(this), "HttpDownloader").start();
	}

	/** 文件总长度，未知时为-1. */
	public long getTotalSize() {
		return totalSize;
	}

	/** 停止下载，之后不再回调. */
	public void stop() {
		running = false;
	}

	/** 同stop. */
	public void cancel() {
		stop();
	}

	/**
	 * Installed only in non-Wifi mode. It takes the range value that HttpInputStream builds, sets
	 * it as the Range header and always accepts it.
	 */
	@Override
	public boolean applyRange(HttpUriRequest request, String value) {
		request.setHeader("Range", value);
		return true;
	}

	@Override
	public void onStatusError(int statusCode) {
		statusError = statusCode;
	}

	/**
	 * 在当前线程里完成下载.
	 */
	void execute() {
		HttpInputStream input = new HttpInputStream(url, null);
		if (nonWifi) {
			input.setHttpRangeStrategy(this);
		}
		input.setOnHttpClientErrorListener(this);
		// Reset before open so that a status left from an earlier run on this object does not fail
		// this one; onStatusError fills it while open runs.
		statusError = 0;
		try {
			input.open();
			if (statusError != 0) {
				fail(statusError, "HTTP " + statusError);
				return;
			}
			totalSize = input.getContentLength();
			long received = 0;
			int unflushed = 0;
			byte[] buffer = new byte[8 * 1024];
			int len;
			while (running && (len = input.read(buffer)) != -1) {
				try {
					out.write(buffer, 0, len);
				} catch (IOException e) {
					fail(ERROR_STORAGE, e.toString());
					return;
				}
				received += len;
				unflushed += len;
				if (progressListener != null) {
					progressListener.onProgress(received);
				}
				// Example: if every read fills the 8192-byte buffer, unflushed reaches 204800
				// after 25 reads, so onDone fires and the count restarts. The running check keeps
				// onDone from firing after stop.
				if (buffered && unflushed >= FLUSH_SIZE && running) {
					unflushed = 0;
					if (callback != null) {
						callback.onDone();
					}
				}
			}
			if (!running) {
				return;
			}
			// A body cut short without an IOException still fails, e.g. 150000 of 204800 bytes.
			// When the length is unknown (-1), whatever arrived counts as complete.
			if (totalSize > 0 && received < totalSize) {
				fail(ERROR_NETWORK, "received " + received + " of " + totalSize);
				return;
			}
			try {
				out.flush();
			} catch (IOException e) {
				fail(ERROR_STORAGE, e.toString());
				return;
			}
			// The stream is flushed first so that the final onDone sees every byte. It fires even
			// if nothing arrived since the last one.
			if (buffered && callback != null) {
				callback.onDone();
			}
			// onDone may have called stop, and then onFinished is not sent.
			if (!running) {
				return;
			}
			running = false;
			listener.onFinished();
		} catch (IOException e) {
			fail(ERROR_NETWORK, e.toString());
		} finally {
			try {
				input.close();
			} catch (RuntimeException e) {
				LogUtil.log("HttpDownloader", "close: " + e);
			}
		}
	}

	/**
	 * Reports only while running, so a stop or an earlier ending suppresses it. status is an
	 * ERROR_ constant or the HTTP status code itself.
	 */
	private void fail(int status, String message) {
		if (running) {
			running = false;
			LogUtil.log("HttpDownloader", "下载失败 " + url + ": " + message);
			listener.onError(status, message);
		}
	}
}
