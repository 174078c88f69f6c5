/*
 * Receives an audio URL once the request that produces it completes.
 */
package com.iflytek.player.item;

public interface UrlCallback {

	public void onRequestUrlComplete(String url);
}
