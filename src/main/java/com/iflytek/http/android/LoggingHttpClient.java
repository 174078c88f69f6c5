package com.iflytek.http.android;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The app's HttpClient for plain http: 20 s timeouts, a given user agent, redirects followed,
 * and each request written to logger, when one is set, as a curl command line.
 */
public class LoggingHttpClient extends DefaultHttpClient {

	private static final int TIMEOUT = 20 * 1000;

	/** Writes the request descriptions; null logs nothing. */
	TagLogger logger;

	private LoggingHttpClient(ThreadSafeClientConnManager manager, HttpParams params) {
		super(manager, params);
		addRequestInterceptor(new RequestLogInterceptor(this));
	}

	public static LoggingHttpClient newInstance(String userAgent) {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);
		HttpProtocolParams.setUserAgent(params, userAgent);
		HttpClientParams.setRedirecting(params, true);
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		return new LoggingHttpClient(new ThreadSafeClientConnManager(params, registry), params);
	}

	/**
	 * The request as a curl command line. Authorization and Cookie headers are left out unless
	 * logAuthToken; a body is shown only when it can be read again.
	 */
	static String describeRequest(HttpUriRequest request, boolean logAuthToken) {
		StringBuilder builder = new StringBuilder("curl ");
		builder.append("-X ").append(request.getMethod()).append(' ');
		for (Header header : request.getAllHeaders()) {
			if (!logAuthToken && ("Authorization".equalsIgnoreCase(header.getName())
					|| "Cookie".equalsIgnoreCase(header.getName()))) {
				continue;
			}
			builder.append("--header \"").append(header.toString().trim()).append("\" ");
		}
		if (request instanceof HttpEntityEnclosingRequest) {
			HttpEntity entity = ((HttpEntityEnclosingRequest) request).getEntity();
			if (entity != null && entity.isRepeatable() && entity.getContentLength() < 1024) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				try {
					entity.writeTo(body);
					builder.append("--data-binary \"").append(body.toString("UTF-8")).append("\" ");
				} catch (IOException e) {
					builder.append("[body unreadable] ");
				}
			}
		}
		builder.append('"').append(request.getURI()).append('"');
		return builder.toString();
	}
}
