/*
 * Trims the string, then requires Patterns.WEB_URL to match all of it.
 */
package com.iflytek.utility;

import android.util.Patterns;

public class UrlUtil {

	/**
	 * 是否是合法的网址
	 */
	public static boolean isValidUrl(String url) {
		if (url == null) {
			return false;
		}
		return Patterns.WEB_URL.matcher(url.trim()).matches();
	}
}
