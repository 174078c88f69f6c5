/*
 * Presents an HTTP GET or POST response body as an InputStream, optionally fetched in fixed-size
 * byte-range blocks. open() builds an Apache HttpClient with 20-second timeouts and optional proxy
 * settings, then requests block 0; the status and Content-Range or entity length give the total
 * size. When the range strategy accepts the first range, reads stop at each block's end and the
 * next block is requested automatically, so callers see one continuous stream; otherwise the
 * single response is read straight through. close() releases stream, entity and client, and a
 * later open() restarts from block 0.
 */
package com.iflytek.http.apache;

import com.iflytek.http.android.LoggingHttpClient;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpInputStream extends InputStream {

	public static final int DEFAULT_CONNECT_TIME = 30*1000;
	
	public static final int DEFAULT_READ_TIMEOUT = 30*1000;
	
	public static final String DEFAULT_USERAGENT = "Mozilla/5.0";
	
	public static final int DEFAULT_BLOCK_SIZE = 200000;
	
	public static final boolean USE_ANDROID_HTTPCLIENT = true;

	public static final String TAG = "HttpInputStream";

	
	private String mUrl;
	private byte[] mPostContent;
	
	private HttpClient mHttpClient;
	
	private InputStream mInputStream;
	
	private HttpEntity mHttpEntity;
	
	
	
	private HttpRangeStrategy mRangeStrategy;
	private HttpProxyStrategy mProxyStrategy;
	
	/**
	 * -1 until the first request decides: 1 means block-by-block range requests, 0 means one plain
	 * response read straight through.
	 */
	private int mUseRange = -1;
	private int mBlockSize;
	private int mBlockIndex;
	private int mContentLength;
	private int mReadOffset;
	private String mContentType;
	
	
	private HttpClientErrorListener mHttpClientErrorListener;
	
	
	public HttpInputStream(String url, byte[] postContent) {
	
		this.mUrl = url;
		this.mPostContent = postContent;
	}
	
	public void setHttpRangeStrategy(HttpRangeStrategy strategy) {
		this.mRangeStrategy = strategy;
	}
	
	public void setHttpProxyStrategy(HttpProxyStrategy strategy) {
		this.mProxyStrategy = strategy;
	}
	
	public void open(String user_agent) throws IOException {
		
		open(DEFAULT_BLOCK_SIZE, user_agent);
	}
	
	public void open() throws IOException {
		
		open(DEFAULT_USERAGENT);
	}
	
	public void open(int blocksize) throws IOException {
		
		open(blocksize, DEFAULT_USERAGENT);
	}
	
	/**
	 * Resets block state and closes an earlier opening before opening. On a non-2xx status the
	 * stream stays null and reads return -1.
	 */
	public void open(int blocksize, String user_agent) throws IOException {
		
		this.mUseRange = -1;
		this.mBlockSize = blocksize;
		this.mBlockIndex = 0;
		this.close();
		this.mHttpClient = getHttpClient(user_agent);
		this.doOpen();
	}
	
	

	@Override
	public int read() throws IOException {

		int rv = -1;
		if(this.mInputStream != null) {
			rv = this.mInputStream.read();
			if(rv == -1) {
				if(this.hasNext()) {
					this.doOpenNext();
					rv = this.mInputStream.read();
				}
			}
			
		}
		
		return rv;
	}
	
	
	
	@Override
	public int read(byte[] buffer) throws IOException {
		
		return this.read(buffer, 0, buffer.length);
	}



	@Override
	public int read(byte[] buffer, int offset, int count) throws IOException {

		int rv = -1;
		if(this.mInputStream == null) { return rv; }
		
		if(this.mUseRange != 1) {
			rv = this.mInputStream.read(buffer, offset, count);
		} else {
			// In range mode reads never cross a block end: count is cut to what is left of the
			// current block.
			int blockLeft = this.getBlockLeft();
			Log.e(TAG, "当前连接还有" + blockLeft
					+ "字节数据");
			if (blockLeft > 0) {
				if(count > blockLeft) {
					count = blockLeft;
				}
				
				rv = this.mInputStream.read(buffer, offset, count);
				if (blockLeft >= count) {
					// A read that exactly empties the block opens the next one, which resets
					// mReadOffset; on the last block or after a short read the offset just
					// advances. E.g. with 1000 bytes left, a 4096-byte request becomes 1000, and
					// reading all 1000 opens the next block.
					if (rv == blockLeft) {

						if (this.hasNext()) {
							this.doOpenNext();
						} else {
							this.mReadOffset += rv;
						}
					} else {
						this.mReadOffset += rv;
					}
				} else if (blockLeft <= rv) {
					this.doOpenNext();
				} else {
					this.mReadOffset += rv;
				}
			} else { // blockLeft <= 0
				// An exhausted block with no successor ends the stream; otherwise the next block
				// is opened and the read retried on it.
				if (!this.hasNext()) {
					rv = -1;
				} else {
					this.doOpenNext();
					rv = this.read(buffer, offset, count);
				}
			}
		}
		
		return rv;
	}

	

	@Override
	public void close() {

		// Consuming the entity releases its connection, and the client's connections are shut down.
		// Any throwable, including a checked one, escapes unchecked.
		try {
			super.close();
			if (this.mInputStream != null) {
				this.mInputStream.close();
				this.mInputStream = null;
			}

			if(this.mHttpEntity != null) {
				this.mHttpEntity.consumeContent();
				this.mHttpEntity = null;
			}
			
			if (this.mHttpClient != null) {
				this.mHttpClient.getConnectionManager().shutdown();
				this.mHttpClient = null;
			}
					
		} catch (Throwable e) {
			throw HttpInputStream.<RuntimeException> rethrow(e);
		} 
	}
	
	private int getBlockLeft() {
		// Bytes left in the current block, with its end clamped to the total length; e.g. size
		// 200000 and length 450000 make block 2 span 400000 to 450000, so 50000 minus mReadOffset
		// remain.
		int start = this.mBlockIndex * this.mBlockSize;
		int end = start + this.mBlockSize;
		if (end > this.mContentLength) {
			end = this.mContentLength;
		}
		return start > end ? 0 : end - start - this.mReadOffset;
	}

	
	
	private HttpClient getHttpClient(String user_agent) {
		
		// As the constant is true, the LoggingHttpClient-based client is the one returned.
		return (USE_ANDROID_HTTPCLIENT) ? this.getAndroidHttpClient(user_agent) : this
				.getDefaultHttpClient(user_agent);
	}

	private HttpUriRequest getHttpUriRequest() {
		// mContentLength is still 0 before the first response, so the first request asks for a
		// whole block; later ones clamp the last block's inclusive end to length minus 1.
		int start = this.mBlockIndex * this.mBlockSize;
		int end = start + this.mBlockSize - 1;
		if (end >= this.mContentLength && this.mContentLength > 0) {
			end = this.mContentLength - 1;
		}

		HttpUriRequest request = null;
		// Post content makes it a POST with that body, sent again for every block; otherwise a
		// GET.
		if (this.mPostContent != null) {
			HttpPost post = new HttpPost(this.mUrl);
			post.setEntity(new ByteArrayEntity(this.mPostContent));
			request = post;
		} else {
			request = new HttpGet(this.mUrl);
		}
		
		if (this.mRangeStrategy != null) {
			// Block 0 with a block size of 200000 gives "bytes=0-199999" (the end is inclusive).
			String range = String.format("bytes=%1$d-%2$d", start, end);
			// The strategy decides on the first request; its answer fixes range mode for all later
			// blocks, which then carry the RANGE header directly.
			if (this.mUseRange == -1) {
				this.mUseRange = this.mRangeStrategy.applyRange(request,
						range) ? 1 : 0;
			} else if (this.mUseRange == 1) {
				request.setHeader("RANGE", range);
			}
		} else {
			// Without a strategy the response is read as a single stream.
			this.mUseRange = 0;
		}

		return request;
	}

	private HttpClient getAndroidHttpClient(String user_agent) {
		HttpClient httpClient = LoggingHttpClient
				.newInstance(user_agent);
		this.setDefaultParams(httpClient.getParams(), user_agent);
		return httpClient;
	}

	private HttpClient getDefaultHttpClient(String user_agent) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpParams params = httpClient.getParams();
		this.setDefaultParams(params, user_agent);
		// A second client is built on a thread-safe connection manager serving http on port 80 and
		// https on 443, reusing the same parameters.
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		registry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));
		
		ClientConnectionManager manager = new ThreadSafeClientConnManager(params, 
				registry);
		httpClient = new DefaultHttpClient(manager, params);
		httpClient.setParams(params);
		return httpClient;
	}
	
	private void setDefaultParams(HttpParams params, String user_agent) {
		// Connection and socket timeouts are 20 seconds here; the proxy strategy is applied after
		// these defaults.
		params.setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 20000);
		// make our sockets timeout in 20 sec if no io happens
		HttpConnectionParams.setSoTimeout(params, 20000);
		params.setParameter("User-Agent", user_agent);
		// make sure we redirect 302's
		HttpClientParams.setRedirecting(params, true);
		if(this.mProxyStrategy != null) {
			this.mProxyStrategy.configure(params);
		}
	}
	
	private void doOpen() throws IOException {
		Log.e(TAG, "正在连接第" + this.mBlockIndex + "片段");
		if (this.mHttpEntity != null) {
			this.mHttpEntity.consumeContent();
			this.mHttpEntity = null;
		}
		this.mReadOffset = 0;
		HttpUriRequest request = this.getHttpUriRequest();
		HttpResponse response = this.mHttpClient.execute(request);
		int statusCode = response.getStatusLine().getStatusCode();
		// Only 200 and 206 open a stream; any other status goes to the error listener and
		// mInputStream is left as it was.
		if (statusCode == HttpStatus.SC_OK
				|| statusCode == HttpStatus.SC_PARTIAL_CONTENT) {
			this.mHttpEntity = response.getEntity();
			// A 200 reply carries the whole body, so its entity length is the total; a 206 takes
			// the total after the slash of Content-Range, e.g. "bytes 0-199999/450000" gives
			// 450000.
			if (statusCode == HttpStatus.SC_OK) {
				this.mContentLength = (int) this.mHttpEntity.getContentLength();
			} else {
				Header content_range = response.getFirstHeader("Content-Range");
				if (content_range != null) {
					String range = content_range.getValue();
					this.mContentLength = Integer.parseInt(range.substring(range.indexOf("/") + 1));
				} else {
					this.mContentLength = (int) this.mHttpEntity.getContentLength();
				}
			}
			
			Header content_type = this.mHttpEntity.getContentType();
			this.mContentType = (content_type == null) ? null : content_type.getValue();
			
			this.mInputStream = this.mHttpEntity.getContent();
			
			
		} else {
			if(this.mHttpClientErrorListener != null) {
				this.mHttpClientErrorListener.onStatusError(statusCode);
			}
		}
		
	}
	
	private void doOpenNext() throws IOException {
		if (this.hasNext()) {
			this.mBlockIndex++;
			this.doOpen();
		}
	}

	private boolean hasNext() {
		boolean rv = false;
		if (this.mUseRange == 1) {
			// Rounds up to a block count: length 450000 with size 200000 gives 3 blocks, so only
			// blocks 0 and 1 have a successor; outside range mode there is no next block.
			int count = (this.mContentLength + this.mBlockSize - 1)
					/ this.mBlockSize;
			if (this.mBlockIndex < count - 1) {
				rv = true;
			}
		}

		return rv;
	}
	
	

	public String getContentType() {
		return mContentType;
	}

	public int getContentLength() {
		return mContentLength;
	}

	
	public void setOnHttpClientErrorListener(HttpClientErrorListener listener) {
		this.mHttpClientErrorListener = listener;
	}
	
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable ex)
			throws T {
		// The cast to T is erased, so ex is thrown as it is, checked or not, without a throws
		// clause; the method never returns, and its return type lets callers write throw.
		throw (T) ex;
	}
}
