/*
 * Classifies the current connection into a NetworkType from the string that
 * NetworkUtils.getNetworkType returns. One shared instance keeps the application context, so
 * getNetworkType can be called at any time without an Activity.
 */
package com.iflytek.utility;

import android.content.Context;

import java.util.Locale;

/**
 * 按当前接入点名判断网络类别。
 */
public class APNMgr {

	public enum NetworkType {
		NONE, WIFI, NET, WAP, _3GWAP
	}

	private static APNMgr instance;
	private Context context;

	private APNMgr(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized APNMgr getInstance(Context context) {
		if (instance == null) {
			instance = new APNMgr(context);
		}
		return instance;
	}

	public NetworkType getNetworkType() {
		String type = NetworkUtils.getNetworkType(context);
		if (type == null) {
			return NetworkType.NONE;
		}
		type = type.toLowerCase(Locale.US);
		if (NetworkUtils.WIFI.equalsIgnoreCase(type)) {
			return NetworkType.WIFI;
		} else if (type.contains("3gwap")) {
			// "3gwap" is tested before the plain "wap" check because "3gwap" also contains "wap";
			// in the other order a 3gwap APN would come back as WAP.
			return NetworkType._3GWAP;
		} else if (type.contains("wap")) {
			return NetworkType.WAP;
		}
		// Any other connected name, such as "cmnet" or "3gnet", counts as NET.
		return NetworkType.NET;
	}
}
