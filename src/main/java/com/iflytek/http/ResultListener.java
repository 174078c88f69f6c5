package com.iflytek.http;

/**
 * 下载结果通知类.
 */
public interface ResultListener {
	/**
     * 下载结果回调.
     * 
     * @param downloader 下载的文件实体.
     */
    void onResult(DownloadManager downloader);
}
