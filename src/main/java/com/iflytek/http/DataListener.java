/*
 * Callbacks for a streamed response: error status, data chunks with length, end.
 */
package com.iflytek.http;

public interface DataListener {

	/**
	 * 网络错误
	 * */
	void onError(int status);

	/**
	 * 响应数据回调
	 * */
	void onData(byte[] data, int length);

	/**
	 * 网络连接结束
	 * */
	void onEnd();
}
