/*
 * Reads this application's own versionName from the PackageManager, giving an empty string when
 * the package lookup fails.
 */
package com.iflytek.utility;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInfoUtil {

	/**
	 * 本应用的版本名；读不到时为空串
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
