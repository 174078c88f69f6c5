/*
 * Streams the body of one HTTP GET as an InputStream, or a POST when post bytes are given.
 * openRange closes any previous response and builds a new client with timeouts, user agent,
 * redirects and the optional proxy strategy. doOpen then sends the request and keeps the entity's
 * content stream, and the read calls forward to it. A 200 or 206 reply sets the content length and
 * type; any other status goes to the error listener and leaves no stream, so reads return -1. The
 * strategies and the listener must be set before openRange, because they are read while the client
 * and the request are built.
 */
package com.iflytek.http.apache;

import com.iflytek.http.android.LoggingHttpClient;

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
import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

public class SimpleHttpInputStream extends InputStream
 {
	
	public static final String TAG = "SimpleHttpInputStream";
	
	public static final String DEFAULT_USERAGENT = "Mozilla/5.0";
	
	public static final int DEFAULT_CONNECT_TIME = 30000;
	
	public static final int DEFAULT_READ_TIMEOUT = 30000;
	
	public static final boolean USE_ANDROID_HTTPCLIENT = true;
	
	private String mUrl;
	
	private HttpClient mHttpClient;
	
	private InputStream mInputStream;
	
	private HttpEntity mHttpEntity;
	
	/**
	 * Total resource length, taken from the entity for a 200 or from Content-Range for a 206.
	 * close does not reset it, so a reopen clamps the range end against the previous value.
	 */
	private int mContentLength;
	
	private String mContentType;
	
	/**
	 * Range bounds are written into the header as given; open() passes -1 for both, which means no
	 * range.
	 */
	private int mRangeStart;
	
	private int mRangeEnd;
	
	private byte[] mPostContent;

	private HttpProxyStrategy mProxyStrategy;
	
	private HttpRangeStrategy mRangeStrategy;
	
	private HttpClientErrorListener mHttpClientErrorListener;
	
	public SimpleHttpInputStream(String url, byte[] post) {
		mUrl = url;
		mPostContent = post;
	}

	private void doOpen() throws IOException {
		HttpUriRequest request = getHttpUriRequest();
		
		HttpResponse httpResponse = mHttpClient.execute(request);
		
		int statusCode = httpResponse.getStatusLine().getStatusCode();
		
		// Returning here sets no entity, so mInputStream stays null after the preceding close and
		// every read reports end of stream.
		if (statusCode != HttpStatus.SC_OK && statusCode != HttpStatus.SC_PARTIAL_CONTENT) {
			if (mHttpClientErrorListener != null) {
				mHttpClientErrorListener.onStatusError(statusCode);
			}
			
			return;
		}
		
		mHttpEntity = httpResponse.getEntity();
		
		if (statusCode == HttpStatus.SC_OK) {
			// HttpEntity reports a negative length when it is unknown, and the cast keeps that
			// sign.
			mContentLength = (int) mHttpEntity.getContentLength();
		} else {
			// partial content: the total length follows the slash in Content-Range
			Header rangeHeader = httpResponse.getFirstHeader("Content-Range");
			if (rangeHeader != null) {
				String length = rangeHeader.getValue();
				// Example: "bytes 100-199/5000" keeps "5000", so mContentLength becomes 5000. A
				// non-numeric total makes parseInt throw NumberFormatException out of openRange.
				length = length.substring(length.indexOf("/") + 1);
				mContentLength = Integer.parseInt(length);
			} else {
				mContentLength = (int) mHttpEntity.getContentLength();
			}
		}
		
		Header typeHeader = mHttpEntity.getContentType();
		mContentType = (typeHeader == null) ? null : typeHeader.getValue();
		
		mInputStream = mHttpEntity.getContent();
	}
	
	private HttpClient getAndroidHttpClient(String userAgent) {
		HttpClient httpClient;
		httpClient = LoggingHttpClient.newInstance(userAgent);
		setDefaultParams(httpClient.getParams(), userAgent);
		return httpClient;
	}
	
	private HttpClient getDefaultHttpClient(String userAgent)
	{
		HttpParams params = new DefaultHttpClient().getParams();
		setDefaultParams(params, userAgent);
		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
		DefaultHttpClient httpClient = new DefaultHttpClient(conMgr, params);
		httpClient.setParams(params);
		return httpClient;
	}
	
	private HttpClient getHttpClient(String userAgent) {
		HttpClient httpClient;

		if (USE_ANDROID_HTTPCLIENT) {
			httpClient = getAndroidHttpClient(userAgent);
		} else {
			httpClient = getDefaultHttpClient(userAgent); 
		}
		
		return httpClient;
	}
	
	private HttpUriRequest getHttpUriRequest() {
		HttpUriRequest httpUriRequest;
		
		int start = mRangeStart;
		int end = mRangeEnd;
		// mContentLength still holds the previous open's value, so a reopen with end 8000 on a
		// 5000-byte resource sends 5000. On a first open the field is 0 and no clamp applies.
		if (end > mContentLength && mContentLength > 0) {
			end = mContentLength;
		}
		
		if (mPostContent != null) {
			HttpPost httpPost = new HttpPost(mUrl);
			
			ByteArrayEntity entity = new ByteArrayEntity(mPostContent);
			httpPost.setEntity(entity);
			httpUriRequest = httpPost;
		} else {
			httpUriRequest = new HttpGet(mUrl);
		}
		
		// With no range strategy, no range is sent even when useRange holds. Start 0 and end 99
		// give "bytes=0-99".
		if (mRangeStrategy != null && useRange()) {
			String rangeValue = String.format("bytes=%1$d-%2$d", start, end);
			mRangeStrategy.applyRange(httpUriRequest, rangeValue);
		}
		
		return httpUriRequest;
	}
	
	private void setDefaultParams(HttpParams params, String userAgent) {
		params.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
		params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
		params.setParameter(HTTP.USER_AGENT, userAgent);
		// The proxy strategy runs after these settings, so it can override any of them.
		params.setParameter(ClientPNames.HANDLE_REDIRECTS, true);
		
		if (mProxyStrategy != null) {
			mProxyStrategy.configure(params);
		}
	}
	
	private boolean useRange() {
		// The -1,-1 from open() fails this test. A range also needs end strictly above start, so
		// 5-5 sends no range.
		return mRangeStart >= 0 && mRangeEnd > mRangeStart;
	}

	@Override
	public void close() throws IOException {
		// Releases the content stream first, then the rest of the entity, then the client's
		// connection manager. Each field is nulled, so a second close skips it.
		super.close();
		
		if (mInputStream != null) {
			mInputStream.close();
			
			mInputStream = null;
		}
		
		if (mHttpEntity != null) {
			mHttpEntity.consumeContent();
			
			mHttpEntity = null;
		}
		
		if (mHttpClient != null) {
			mHttpClient.getConnectionManager().shutdown();
			mHttpClient = null;
		}
	}

	public int getContentLength() {
		return mContentLength;
	}

	public String getContentType() {
		return mContentType;
	}

	public void open() throws IOException {
		// The -1,-1 pair turns off the range header; the default user agent is used.
		openRange(-1, -1, DEFAULT_USERAGENT);
	}

	public void openRange(int start, int end, String userAgent) throws IOException {
		mRangeStart = start;
		mRangeEnd = end;
		
		// Closing first releases the previous response and connection before a fresh client is
		// built for this request.
		close();
		mHttpClient = getHttpClient(userAgent);
		
		doOpen();
	}
	
	@Override
	public int read() throws IOException {
		if (mInputStream != null) {
			return mInputStream.read();
		}
		
		return -1;
	}
	

	@Override
	public int read(byte[] b) throws IOException {
		// Forwards to the three-argument read, so the null-stream check lives in one place.
		return read(b, 0, b.length);
	}

	@Override
	public int read(byte[] b, int offset, int count) throws IOException {
		if (mInputStream != null) {
			return mInputStream.read(b, offset, count);
		}
		
		return -1;
	}
	
	public void setHttpProxyStrategy(HttpProxyStrategy strategy) {
		mProxyStrategy = strategy;
	}
	
	public void setHttpRangeStrategy(HttpRangeStrategy strategy) {
		mRangeStrategy = strategy;
	}
	
	public void setOnHttpClientErrorListener(HttpClientErrorListener listener) {
		mHttpClientErrorListener = listener;
	}
}
