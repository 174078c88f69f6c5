/*
 * Scans the running-service list for an entry whose class and package names both match exactly. A
 * missing ActivityManager or a null list counts as not running.
 */
package com.iflytek.utility;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ServiceUtil {

	/**
	 * 指定包内的指定服务是否在运行
	 */
	public static boolean isServiceRunning(Context context, String className, String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return false;
		}
		// Integer.MAX_VALUE asks for the whole list rather than a capped count.
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		if (services == null) {
			return false;
		}
		for (ActivityManager.RunningServiceInfo info : services) {
			if (info.service.getClassName().equals(className)
					&& info.service.getPackageName().equals(packageName)) {
				return true;
			}
		}
		return false;
	}
}
