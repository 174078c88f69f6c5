package com.iflytek.http;

import java.io.IOException;
import java.io.InputStream;

/**
 * An HTTP body that is opened on a background thread (openAsync, through AsyncOpener); a read
 * waits for the opening to end and fails if it failed.
 */
public class HttpInputStream extends InputStream {

	private final String url;
	private final byte[] postContent;
	private com.iflytek.http.apache.HttpInputStream stream;
	private int statusError;
	private Thread opener;

	/** Set by AsyncOpener when doOpen failed. */
	volatile boolean mError;

	/**
	 * @param postContent the body to POST, or null for a GET
	 */
	public HttpInputStream(String url, byte[] postContent) {
		this.url = url;
		this.postContent = postContent;
	}

	public void openAsync() {
		opener = new Thread(new AsyncOpener(this), "HttpInputStream");
		opener.start();
	}

	void doOpen() throws IOException {
		com.iflytek.http.apache.HttpInputStream input = new com.iflytek.http.apache.HttpInputStream(url, postContent);
		input.setOnHttpClientErrorListener(new com.iflytek.http.apache.HttpClientErrorListener() {
			@Override
			public void onStatusError(int statusCode) {
				statusError = statusCode;
			}
		});
		input.open();
		if (statusError != 0) {
			input.close();
			throw new IOException("HTTP " + statusError + ": " + url);
		}
		stream = input;
	}

	private com.iflytek.http.apache.HttpInputStream opened() throws IOException {
		Thread thread = opener;
		if (thread != null) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				throw new IOException("interrupted while opening " + url);
			}
		}
		if (mError || stream == null) {
			throw new IOException("not open: " + url);
		}
		return stream;
	}

	@Override
	public int read() throws IOException {
		return opened().read();
	}

	@Override
	public int read(byte[] buffer, int offset, int count) throws IOException {
		return opened().read(buffer, offset, count);
	}

	@Override
	public void close() throws IOException {
		if (stream != null) {
			stream.close();
			stream = null;
		}
	}
}
