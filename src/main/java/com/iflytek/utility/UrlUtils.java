/*
 * Percent-encodes a trimmed URL one character at a time, leaving ASCII other than spaces
 * untouched.
 */
package com.iflytek.utility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlUtils {

	/**
	 * 去掉首尾空白，把空格和非ASCII字符（如中文文件名）转成%编码；
	 * 中文按GBK编码，与HttpStreamSource一致。
	 */
	public static String formatUrl(String url) {
		if (url == null) {
			return null;
		}
		String src = url.trim();
		StringBuilder sb = new StringBuilder(src.length());
		for (int i = 0; i < src.length(); i++) {
			char c = src.charAt(i);
			if (c == ' ') {
				sb.append("%20");
			} else if (c > 0x7f) {
				try {
					sb.append(URLEncoder.encode(String.valueOf(c), "gbk"));
				} catch (UnsupportedEncodingException e) {
					sb.append(c);
				}
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
