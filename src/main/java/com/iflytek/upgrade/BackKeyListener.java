/*
 * Callback DownloadProgressDialog invokes when the back key is pressed.
 */
package com.iflytek.upgrade;

public interface BackKeyListener {
	public void onBackPressed();
}
