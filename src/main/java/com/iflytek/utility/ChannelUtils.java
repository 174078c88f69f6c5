/*
 * Reads the distribution channel id from the UMENG_CHANNEL meta-data in the application's manifest
 * entry, falling back to "default".
 */
package com.iflytek.utility;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelUtils {

	/**
	 * 清单里渠道号的meta-data名
	 */
	public static final String META_CHANNEL = "UMENG_CHANNEL";
	public static final String DEFAULT_CHANNEL = "default";

	/**
	 * 读取渠道号：清单application的meta-data，没有时为"default"
	 */
	public static String readChannelId(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				Object value = info.metaData.get(META_CHANNEL);
				// The value is read as an Object and turned into a string with toString, so a
				// numeric meta-data value such as 1001 still gives "1001"; blank values fall
				// through to the default.
				if (value != null && value.toString().trim().length() > 0) {
					return value.toString().trim();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return DEFAULT_CHANNEL;
	}
}
