/*
 * Runnable that runs the given HttpDownloader's execute on the executing thread.
 */
package com.iflytek.http;

class RetryWorker implements Runnable {
	final HttpDownloader downloader;
	
	RetryWorker(HttpDownloader downloader) {
		this.downloader = downloader;
	}
	
	@Override
	public void run() {
		downloader.execute();
	}

}
