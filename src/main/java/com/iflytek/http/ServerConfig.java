/*
 * Process-wide mutable settings in static fields; host stays null until setHost assigns it.
 */
package com.iflytek.http;

/*
 * 服务器配置信息*/
public class ServerConfig {
	
	/** 服务器IP **/
	public static String host;
	
	
	/** 主机端口 **/
	public static int port = 8041;


	/** 最大重试次数 **/
	public static int maxRetries = 100;

	/** 配置服务器地址 **/
	public static void setHost(String urlHost) {
		ServerConfig.host = urlHost;
	}
}
