/*
 * Runs one app download. start clears any old file and creates a byte buffer, then a
 * DownloadRunnable worker fills that buffer through HttpDownloader, which calls back into this
 * task. onDone appends the buffer to info.filePath. onProgress throttles updates to the listener,
 * progressHandler and broadcasts. onError either retries or fails the task, and onFinished reports
 * completion to the listener and the notification. info.state tracks the lifecycle: 1 on creation,
 * 2 once a worker starts, 0 when finished, -1 on failure and 3 on cancel. The appId kuringapp also
 * has its events broadcast.
 */
package com.iflytek.http.appdownload;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.iflytek.http.FileDownloadListener;
import com.iflytek.http.HttpDownloader;
import com.iflytek.http.ProgressListener;
import com.iflytek.http.SimpleCallback;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class DownloadTask implements SimpleCallback, FileDownloadListener,
		ProgressListener {
	Context context;
	DownloadInfo info;
	private DownloadTaskListener listener;
	/**
	 * Counts skipped progress callbacks; 20 are skipped before one is reported.
	 */
	private int progressSkipCount = 0;
	private int taskId;
	boolean running = true;
	private Handler progressHandler = new ProgressHandler(this);
	private Thread workerThread;
	/**
	 * Last reported percentage, written before progressHandler is messaged.
	 */
	int percent = 0;
	HttpDownloader httpDownloader = null;
	ByteArrayOutputStream buffer = null;
	DownloadNotification notification;
	/**
	 * Retries since the last start or onDone; after ten, a further non-storage error fails the
	 * task.
	 */
	private int retryCount = 0;

	public DownloadTask(Context context, DownloadInfo downloadInfo,
			DownloadTaskListener listener, int taskid) {

		this.context = context;
		this.info = downloadInfo;
		this.listener = listener;
		this.taskId = taskid;

		notification = new DownloadNotification(this.context, info.appName, 0,
				0, taskid, info.appId);
		notification.setClickTarget(KuRingManagerService.class);
		// The queued notification is posted as soon as the task exists, even if the task then
		// waits in the queue.
		notification.showNotification();

	}

	private void writeBufferToFile(String filePath,
			ByteArrayOutputStream buffer) {
		try {
			// Opens the file in append mode, so each onDone adds its bytes after those already
			// written. reset empties the buffer, and closing a ByteArrayOutputStream has no
			// effect, so the buffer stays usable. An IOException stops the downloader and fails
			// the task as a storage error.
			FileOutputStream fos = new FileOutputStream(filePath, true);
			buffer.writeTo(fos);
			buffer.flush();
			buffer.reset();
			buffer.close();
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			this.httpDownloader.stop();
			onError(HttpDownloader.ERROR_STORAGE, e.toString());
		}
	}

	private void startDownload() {
		this.workerThread = new Thread(new DownloadRunnable(this));
		this.workerThread.start();
		// The retry path in onError also comes here, reusing the existing buffer and retry count.
		this.info.state = 2;

		LogUtil.log("kuyin", "开始下载");
		LogUtil.log("kuyin", "下载地址：" + info.downloadUrl);
	}

	final boolean isMobileNetwork() {
		String type = NetworkUtils.getNetworkType(context);
		// An unknown network type counts as Wi-Fi. Any type name other than Wifi, trimmed and
		// compared without case, counts as mobile.
		if (type == null) {
			type = "Wifi";
		}
		type = type.trim();
		return !"Wifi".equalsIgnoreCase(type);
	}

	private void closeBuffer() {
		try {
			if (buffer != null) {
				buffer.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void deleteFile() {
		File file = new File(info.filePath);
		if (file.exists()) {
			LogUtil.log("jdoe", "删除文件" + info.filePath);
			file.delete();
		}
	}

	@Override
	public void onDone() {
		retryCount = 0;

		writeBufferToFile(info.filePath, buffer);
	}

	@Override
	public void onError(int errorCode, String errorMessage) {
		// A storage error fails at once without retrying, and the partial file is deleted.
		if (HttpDownloader.ERROR_STORAGE == errorCode) {
			info.state = -1;
			notification.showFailed("下载失败");
			closeBuffer();
			deleteFile();

			if (this.listener != null) {
				this.listener.onTaskFailed(this);
			}

			if ("kuringapp".equalsIgnoreCase(info.appId)) {
				Intent intent = new Intent("sdcardfull");
				context.sendBroadcast(intent);
			}
		} else {
			// Trace: the first ten errors raise retryCount from 0 to 10, each one restarting the
			// download. The eleventh error, arriving at 10, fails the task.
			if (this.retryCount >= 10) {
				info.state = -1;
				notification.showFailed(info.appName + "下载失败");
				closeBuffer();
				deleteFile();

				if (this.listener != null) {
					this.listener.onTaskFailed(this);
				}

				if ("kuringapp".equalsIgnoreCase(info.appId)) {
					Intent intent = new Intent(
							"com.iflytek.somusicbeta.downloadfailed");
					context.sendBroadcast(intent);
				}
			} else {
				this.retryCount += 1;
				this.httpDownloader.stop();
				this.httpDownloader = null;
				// Each retry starts from nothing: the buffer is emptied and the partial file
				// deleted before a new worker and HttpDownloader start.
				this.buffer.reset();
				deleteFile();
				this.startDownload();
			}
		}
	}

	@Override
	public void onFinished() {
		info.state = 0;

		if (listener != null) {
			// The manager starts the next task and opens the installer before the completed
			// notification is shown.
			listener.onTaskCompleted(this);
		}
		if ("kuringapp".equalsIgnoreCase(info.appId)) {
			Intent intent = new Intent("com.iflytek.somusicbeta.downloadcomplete");
			context.sendBroadcast(intent);
		}

		this.notification.showCompleted(info.appName + "下载完成");
		running = false;
	}

	@Override
	public void onProgress(long bytesDownloaded) {

		// Only the call after twenty skipped ones reports, and the counter then restarts.
		if (progressSkipCount < 20) {
			progressSkipCount++;
		} else {

			DecimalFormat percentFormat = new DecimalFormat("###");

			// Example: 512000 of 2048000 bytes gives 25, shown as "25%". A total size of 0 makes
			// the division infinite, and the cast yields Integer.MAX_VALUE.
			int percent = (int) ((double) bytesDownloaded
					/ (double) this.httpDownloader.getTotalSize() * 100D);
			String format = percentFormat.format(percent);

			String strProgress = format + "%";

			if (this.listener != null) {
				this.listener.onTaskProgress(this, strProgress);
			}

			this.percent = percent;
			progressHandler.sendEmptyMessage(0);
			progressSkipCount = 0;

			if ("kuringapp".equalsIgnoreCase(info.appId)) {
				Intent intent = new Intent();
				intent.setAction("com.iflytek.somusic.updatedownloadprogress");
				intent.putExtra("progress", percent);
				this.context.sendBroadcast(intent);
			}

		}

	}

	@Override
	public void onComplete(String filePath, long size, String egtag) {
	}

	public DownloadInfo getInfo() {
		return this.info;
	}

	public int getState() {
		return this.info.state;
	}

	/** A task that already runs is not started again (the finished task and enqueue may both start it). */
	public synchronized void start() {
		if (info.state == 2) {
			return;
		}
		File file = new File(info.filePath);
		if (file.exists()) {
			file.delete();
		}

		buffer = new ByteArrayOutputStream();
		retryCount = 0;
		startDownload();
	}

	public void cancel() {
		try {
			// httpDownloader and workerThread are null before the first start; the catch-all
			// absorbs that, so the cleanup below still runs.
			this.httpDownloader.stop();
			this.workerThread.interrupt();
		} catch (Throwable e) {
			e.printStackTrace();
		}

		closeBuffer();

		// A finished download (state 0) keeps its file for installing; in any other state the file
		// is deleted.
		if (this.info.state != 0) {
			deleteFile();
		}

		this.info.state = 3;
		if ("kuringapp".equalsIgnoreCase(info.appId)) {
			Intent intent = new Intent("com.iflytek.somusicbeta.downloadcancel");
			context.sendBroadcast(intent);
		}
		
	}

	/**
	 * stop and terminate only clear running and remove the notification; cancel is the call that
	 * stops the downloader and interrupts the worker.
	 */
	public void stop() {
		terminate();
	}

	public void terminate() {
		running = false;
		this.notification.cancelNotification();
	}
}
