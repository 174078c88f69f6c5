/*
 * Single no-argument callback signalling that an operation has completed.
 */
package com.iflytek.http;

public interface SimpleCallback {
	public void onDone();
}
