/*
 * Receives the result of resolving an item: a URL, a status code and a description.
 */
package com.iflytek.player;

public interface ResultCallback {

	public void onResult(String url, int code, String description);
}
