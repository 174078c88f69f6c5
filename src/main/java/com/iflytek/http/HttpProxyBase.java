/*
 * openConnection creates an HttpURLConnection for a byte range. It picks the proxy through the
 * subclass's isWap, sets 30 s connect and read timeouts, and then calls the subclass's setRange,
 * which works on the connection field. Closing is left to the subclass's closeStreams.
 */
package com.iflytek.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * 按字节范围请求文件的HTTP连接基类. WAP网络下经系统的接入点代理连接.
 */
public abstract class HttpProxyBase {

	/** 连接和读取超时（毫秒）. */
	private static final int TIMEOUT = 30 * 1000;

	/**
	 * 当前连接.
	 */
	protected HttpURLConnection connection;

	/**
	 * 打开到url的连接并请求start到end的字节，还没有发出请求.
	 * @param url 文件地址.
	 * @param start 开始偏移量.
	 * @param end 终止偏移量.
	 */
	public void openConnection(String url, long start, long end) throws IOException {
		URL target = new URL(url);
		connection = (HttpURLConnection) target.openConnection(isWap() ? wapProxy() : Proxy.NO_PROXY);
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		setRange(start, end);
	}

	/**
	 * 系统为当前接入点配置的代理，没有配置时直连.
	 */
	@SuppressWarnings("deprecation")
	private static Proxy wapProxy() {
		String host = android.net.Proxy.getDefaultHost();
		int port = android.net.Proxy.getDefaultPort();
		// With no host, or a port of zero or less, the access point has no proxy and the
		// connection goes direct.
		if (host == null || port <= 0) {
			return Proxy.NO_PROXY;
		}
		return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(host, port));
	}

	/**
	 * 关闭连接和流.
	 */
	public abstract void closeStreams();

	/**
	 * 在连接上设置请求的字节范围.
	 */
	public abstract void setRange(long start, long end);

	/**
	 * 当前是否是WAP网络.
	 */
	public abstract boolean isWap();
}
