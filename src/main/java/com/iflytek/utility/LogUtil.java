/*
 * Routes android.util.Log calls through one static flag that starts off; enable and disable switch
 * all three levels at once.
 */
package com.iflytek.utility;

import android.util.Log;

/**
 * 日志工具，默认关闭；AppInitializer（有log.ini时）和SplashActivity（按客户端配置）打开或关闭。
 */
public class LogUtil {

	private static boolean enabled = false;

	public static void enable() {
		enabled = true;
	}

	public static void disable() {
		enabled = false;
	}

	/**
	 * 调试日志
	 */
	public static void log(String tag, String msg) {
		if (enabled) {
			Log.d(tag, msg);
		}
	}

	/**
	 * 信息日志
	 */
	public static void info(String tag, String msg) {
		if (enabled) {
			Log.i(tag, msg);
		}
	}

	/**
	 * 错误日志
	 */
	public static void e(String tag, String msg) {
		if (enabled) {
			Log.e(tag, msg);
		}
	}
}
