/*
 * Receives raw bytes for each item when the loader isn't in Bitmap mode.
 */
package com.iflytek.http;

public interface LoadCallback {
	void onDataLoaded(ImageLoader loader, String url, byte[] data);
}
