/*
 * Reports the active connection as "Wifi", as a lower-cased APN name, or as null, and sorts such
 * strings by operator and by net or wap with substring tests. APNMgr builds its NetworkType on
 * getNetworkType.
 */
package com.iflytek.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

/**
 * 当前网络：Wi-Fi时为"Wifi"，移动网络时为接入点名（cmnet、cmwap、uninet、uniwap、3gnet、3gwap、ctnet、ctwap…），
 * 没有连接时为null。
 */
public class NetworkUtils {

	public static final String WIFI = "Wifi";

	public static String getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service, no active network, and a network that is not connected
		// all give null, which APNMgr maps to NONE.
		if (cm == null) {
			return null;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return null;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return WIFI;
		}
		// 移动网络的附加信息就是接入点名
		String apn = info.getExtraInfo();
		if (apn == null || apn.trim().length() == 0) {
			// When the APN extra is empty, the type name (such as "MOBILE") is used instead and is
			// lower-cased like any APN.
			apn = info.getTypeName();
		}
		return apn == null ? null : apn.trim().toLowerCase(Locale.US);
	}

	public static boolean isWifi(Context context) {
		return WIFI.equalsIgnoreCase(getNetworkType(context));
	}

	/**
	 * 免流量不适用的网络（Wi-Fi）
	 */
	public static boolean isExcludedNetwork(String netType) {
		// null also counts as excluded, so having no connection is treated the same as Wi-Fi here.
		return netType == null || WIFI.equalsIgnoreCase(netType.trim());
	}

	/** 中国移动 cmnet */
	public static boolean isMobileNet(String netType) {
		return has(netType, "cmnet");
	}

	/** 中国移动 cmwap */
	public static boolean isMobileWap(String netType) {
		return has(netType, "cmwap");
	}

	/** 中国联通 uninet、3gnet */
	public static boolean isUnicomNet(String netType) {
		return has(netType, "uninet") || has(netType, "3gnet");
	}

	/** 中国联通 uniwap、3gwap */
	public static boolean isUnicomWap(String netType) {
		return has(netType, "uniwap") || has(netType, "3gwap");
	}

	/** 中国电信 ctnet */
	public static boolean isTelcomNet(String netType) {
		return has(netType, "ctnet");
	}

	/** 中国电信 ctwap */
	public static boolean isTelcomWap(String netType) {
		return has(netType, "ctwap");
	}

	/**
	 * Lower-cases the input before the substring test, so "CMNET" still matches "cmnet"; null
	 * never matches.
	 */
	private static boolean has(String netType, String apn) {
		return netType != null && netType.toLowerCase(Locale.US).contains(apn);
	}
}
