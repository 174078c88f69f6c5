package com.iflytek.http;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

/**
 * Reads an HTTP body from a start offset with Range requests. With fragment download on, each
 * request asks for one block of BLOCK_SIZE bytes and the next block is requested when it runs out.
 * A read that fails reconnects from the current offset, up to the retry count.
 */
public class MultiInputStream extends InputStream {

	public static final int BLOCK_SIZE = 200000;
	private static final int TIMEOUT = 30 * 1000;
	private static final String USER_AGENT = "Mozilla/5.0";

	private final URL url;
	private final Proxy proxy;
	private long position;
	private long totalLength = -1;
	private long blockEnd = -1;
	private boolean useFragmentDownload;
	private int retryCount;
	private int responseCode = -1;
	private String contentType;
	private String realUrl;
	private HttpURLConnection connection;
	private InputStream input;
	private volatile boolean closed;

	/**
	 * @param proxy the proxy to go through, null for a direct connection
	 */
	public MultiInputStream(URL url, long startOffset, Proxy proxy) {
		this.url = url;
		this.position = startOffset;
		this.proxy = proxy;
		this.realUrl = url.toString();
	}

	public void setUseFragmentDownload(boolean useFragmentDownload) {
		this.useFragmentDownload = useFragmentDownload;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	/**
	 * Sends the first request. A status other than 200 or 206 does not throw: getResponseCode
	 * tells it.
	 */
	public void open() throws IOException {
		connect();
	}

	private void connect() throws IOException {
		disconnect();
		HttpURLConnection conn = (HttpURLConnection) (proxy != null ? url.openConnection(proxy)
				: url.openConnection());
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestProperty("User-Agent", USER_AGENT);
		if (useFragmentDownload) {
			long end = position + BLOCK_SIZE - 1;
			if (totalLength > 0) {
				end = Math.min(end, totalLength - 1);
			}
			conn.setRequestProperty("Range", "bytes=" + position + "-" + end);
		} else if (position > 0) {
			conn.setRequestProperty("Range", "bytes=" + position + "-");
		}
		connection = conn;
		responseCode = conn.getResponseCode();
		realUrl = conn.getURL().toString();
		if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_PARTIAL) {
			return;
		}
		contentType = conn.getContentType();
		input = conn.getInputStream();
		blockEnd = -1;
		if (responseCode == HttpURLConnection.HTTP_PARTIAL) {
			// Content-Range: bytes first-last/total
			String range = conn.getHeaderField("Content-Range");
			int slash = range == null ? -1 : range.indexOf('/');
			int dash = range == null ? -1 : range.indexOf('-');
			if (slash > 0 && dash > 0 && dash < slash) {
				blockEnd = Long.parseLong(range.substring(dash + 1, slash).trim()) + 1;
				String total = range.substring(slash + 1).trim();
				if (!"*".equals(total)) {
					totalLength = Long.parseLong(total);
				}
			}
		} else {
			// The server ignored the range: the body starts at 0, so skip to the offset.
			totalLength = conn.getContentLength();
			long skip = position;
			while (skip > 0) {
				long skipped = input.skip(skip);
				if (skipped <= 0) {
					throw new EOFException("body shorter than offset");
				}
				skip -= skipped;
			}
		}
	}

	private void disconnect() {
		if (input != null) {
			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			input = null;
		}
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}

	public int getResponseCode() {
		return responseCode;
	}

	/**
	 * Length of the whole resource, whatever offset reading started at; -1 when unknown.
	 */
	public long getContentLength() {
		return totalLength;
	}

	public String getContentType() {
		return contentType;
	}

	/**
	 * The URL after redirects.
	 */
	public String getRealUrl() {
		return realUrl;
	}

	@Override
	public int read() throws IOException {
		byte[] one = new byte[1];
		return read(one, 0, 1) <= 0 ? -1 : one[0] & 0xFF;
	}

	@Override
	public int read(byte[] buffer, int offset, int count) throws IOException {
		int failures = 0;
		while (true) {
			if (closed) {
				throw new IOException("stream closed");
			}
			if (totalLength >= 0 && position >= totalLength) {
				return -1;
			}
			try {
				if (input == null || (blockEnd >= 0 && position >= blockEnd)) {
					connect();
					if (input == null) {
						throw new IOException("HTTP " + responseCode);
					}
				}
				int wanted = blockEnd >= 0 ? (int) Math.min(count, blockEnd - position) : count;
				int n = input.read(buffer, offset, wanted);
				if (n < 0) {
					if (totalLength < 0 && blockEnd < 0) {
						return -1;
					}
					throw new EOFException("body ended at " + position);
				}
				position += n;
				return n;
			} catch (IOException e) {
				disconnect();
				if (closed || failures++ >= retryCount) {
					throw e;
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException ie) {
					throw e;
				}
			}
		}
	}

	@Override
	public void close() throws IOException {
		closed = true;
		disconnect();
	}
}
