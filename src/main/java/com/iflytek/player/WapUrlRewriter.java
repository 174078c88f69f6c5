/*
 * Sends http URLs through a local port when both the network name and the APN report a WAP
 * connection. The original host is stored in ServerConfig, and other URLs pass through unchanged.
 */
package com.iflytek.player;

import android.content.Context;

import com.iflytek.http.ServerConfig;
import com.iflytek.utility.APNMgr;
import com.iflytek.utility.NetworkUtils;

public class WapUrlRewriter {

	/**
	 * 若是URL并且使用的是WAP网络，重写WAPURL。
	 */
	static public final String rewriteWapUrl(Context context, String url) {
		if (url.startsWith("http")) {
			String netName = NetworkUtils.getNetworkType(context);
			if (netName != null && netName.trim().toLowerCase().contains("wap")
					&& (APNMgr.getInstance(context).getNetworkType() == APNMgr.NetworkType.WAP 
					|| APNMgr.getInstance(context).getNetworkType() == APNMgr.NetworkType._3GWAP)) {
				int index = url.indexOf("//") + 2;
				int slash = url.indexOf("/", index);
				index = slash < 0 ? url.length() : slash;
				String realUrl = url.substring(0, index);
				String suffixUrl = url.substring(index);
				ServerConfig.setHost(realUrl);
				return "http://127.0.0.1:" + ServerConfig.port + suffixUrl;
			}
		}
		return url;
	}
}
