/*
 * Parses trimmed decimal integers, returning 0 or a caller default instead of throwing: " 42 "
 * gives 42, while "4x" gives the default.
 */
package com.iflytek.utility;

public class IntParser {

	/**
	 * 解析失败时返回0
	 */
	public static int parseInt(String s) {
		return parseInt(s, 0);
	}

	/**
	 * 解析失败（null、空串或非数字）时返回默认值
	 */
	public static int parseInt(String s, int def) {
		if (s == null) {
			return def;
		}
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
