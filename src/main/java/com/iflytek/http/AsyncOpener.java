/*
 * Runs the stream's doOpen on whatever thread executes this Runnable and logs success. Any
 * exception, checked or not, is logged and recorded by setting the stream's mError flag rather
 * than being rethrown.
 */
package com.iflytek.http;

import com.iflytek.utility.LogUtil;

import java.io.IOException;

class AsyncOpener implements Runnable {

	final HttpInputStream stream;

	AsyncOpener(HttpInputStream stream) {
		this.stream = stream;
	}

	public void run() {
		try {
			LogUtil.log("HttpInputStream", "call openAsync Thread");
			stream.doOpen();
		} catch (IOException e) {
			e.printStackTrace();
			LogUtil.log("HttpInputStream", "openAsync Error1: " + e.toString());
			stream.mError = true;
			return;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.log("HttpInputStream", "openAsync Error2: " + e.toString());
			stream.mError = true;
			return;
		}
		LogUtil.log("HttpInputStream", "openAsync OK");
	}
}
