/*
 * Starts a view intent for the URL. When no app can handle it, the failure is only logged, so the
 * caller gets no signal.
 */
package com.iflytek.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class UrlOpener {

	/**
	 * 用浏览器打开网址；没有能打开的应用时忽略
	 */
	public static void openUrl(Activity activity, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			LogUtil.log("UrlOpener", "无法打开：" + url);
		}
	}
}
