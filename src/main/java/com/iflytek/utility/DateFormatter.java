/*
 * Formats a millisecond timestamp with a pattern in the default locale; the String overload parses
 * the number first and returns the input unchanged when it is not numeric.
 */
package com.iflytek.utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {

	/**
	 * 按格式输出毫秒时间
	 */
	public static String format(String pattern, long timeMs) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMs));
	}

	/**
	 * 按格式输出毫秒时间串；不是数字时原样返回
	 */
	public static String format(String pattern, String timeMs) {
		try {
			return format(pattern, Long.parseLong(timeMs.trim()));
		} catch (NumberFormatException e) {
			return timeMs;
		}
	}
}
