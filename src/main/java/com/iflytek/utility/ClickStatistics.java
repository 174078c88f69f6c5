/*
 * Records click events by writing the event id, and the parameter map when one is given, to the
 * debug log through LogUtil, so nothing appears unless logging is enabled.
 */
package com.iflytek.utility;

import android.content.Context;

import java.util.HashMap;

/**
 * 点击统计。原先交给第三方统计SDK（R.string.umeng_appkey），该SDK不在项目里：
 * 这是一个替身，只把事件写进日志。
 */
public class ClickStatistics {

	public static void record(Context context, String eventId) {
		LogUtil.log("ClickStatistics", eventId);
	}

	public static void recordEvent(Context context, String eventId, HashMap<String, String> params) {
		LogUtil.log("ClickStatistics", eventId + " " + params);
	}
}
