/*
 * Callbacks a file download reports: failure with status and message, completion details, finish.
 */
package com.iflytek.http;

/*
 * 文件下载监听接口
 * */
public interface FileDownloadListener{
	void onError(int status,String err);
	void onComplete(String key,long size,String path);
	void onFinished();
}
