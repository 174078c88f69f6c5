/*
 * Receives a task's completion, its throttled percentage text such as "25%", and its final
 * failure.
 */
package com.iflytek.http.appdownload;

public interface DownloadTaskListener {
	public abstract void onTaskCompleted(DownloadTask task);

	public abstract void onTaskProgress(DownloadTask task,
			String format);

	public abstract void onTaskFailed(DownloadTask task);
}
