package com.iflytek.http;

/**
 * Receives only a position, never the bytes read or a total.
 */
public interface ProgressListener {
	/**
	 * 读取到数据.
	 * 
	 * @param offset  偏移量
	 */
	public void onProgress(long offset);
}
