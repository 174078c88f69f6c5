/*
 * Body of a task's worker thread. Each start or retry creates a fresh HttpDownloader, registers
 * the task as its progress, callback and file listener, and downloads buffered into task.buffer.
 */
package com.iflytek.http.appdownload;

import com.iflytek.http.HttpDownloader;

class DownloadRunnable implements Runnable {

	final DownloadTask task;

	DownloadRunnable(DownloadTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.httpDownloader = new HttpDownloader(task.context);
		task.httpDownloader.setMobileNetwork(task.isMobileNetwork());
		task.httpDownloader.setProgressListener(this.task);
		task.httpDownloader.setCallback(this.task);

		task.httpDownloader.setBuffered(true);
		task.httpDownloader.download(task.info.downloadUrl, task.buffer, this.task);
	}
}
