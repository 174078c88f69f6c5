/*
 * Derives keys from the current time: getTimeKey gives the millisecond count as text, and
 * getKeyBytes hashes the package name plus that text with MD5. The same package and time string
 * therefore always give the same 16 bytes.
 */
package com.iflytek.utility;

import android.content.Context;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 密钥工具，不含固定的密钥：
 * 时间串来自当前时间，AES密钥字节由时间串和应用包名经MD5得出（16字节，AES-128），
 * 服务端收到时间串后用同样的方法得到密钥。
 */
public class SecurityKeyUtil {

	/**
	 * 时间串（当前毫秒数）
	 */
	public static String getTimeKey() {
		return String.valueOf(System.currentTimeMillis());
	}

	/**
	 * 由时间串得出的16字节AES密钥
	 */
	public static byte[] getKeyBytes(Context context, String timeKey) {
		return md5((context.getPackageName() + timeKey).getBytes());
	}

	/**
	 * 上传签名：当前时间串的MD5十六进制串
	 */
	public static String getKey() {
		byte[] digest = md5(getTimeKey().getBytes());
		StringBuilder sb = new StringBuilder(digest.length * 2);
		for (byte b : digest) {
			// Masking with 0xff keeps a negative byte to two hex digits, e.g. -1 prints as ff.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	private static byte[] md5(byte[] data) {
		try {
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
