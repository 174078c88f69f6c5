/*
 * Turns a URL into a file name: its last path segment without the query, or the MD5 hex of the
 * whole URL when that segment is empty.
 */
package com.iflytek.utility;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileNameHelper {

	/**
	 * 把任意字符串（如网址）转成可作文件名的MD5十六进制串；失败返回null
	 */
	public static String encodeName(String name) {
		if (name == null) {
			return null;
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(name.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Masking with 0xff stops negative bytes from sign-extending, so each byte prints
				// as exactly two hex digits and the result is 32 characters long.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return null;
		} catch (java.io.UnsupportedEncodingException e) {
			return null;
		}
	}

	/**
	 * 取网址的文件名部分（去掉参数）；没有文件名时用encodeName
	 */
	public static String getFileName(String url) {
		if (url == null) {
			return null;
		}
		String path = url;
		int queryStart = path.indexOf('?');
		if (queryStart >= 0) {
			path = path.substring(0, queryStart);
		}
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (name.length() == 0) {
			name = encodeName(url);
		}
		return name;
	}
}
