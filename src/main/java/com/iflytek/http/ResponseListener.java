package com.iflytek.http;

import java.io.InputStream;

/**
 * Status values used by the uploaders: 2 timeout, 1 not found, 0 other failures.
 */
public interface ResponseListener {
	/**
	 * 网络状态回调
	 * 
	 * @param value 值
	 */
	void onStatus(int value);
	
	/**
	 * Both uploaders end the stream after this returns, so read it synchronously.
	 */
	void onStream(InputStream stream);
}
