/*
 * Encrypts a byte array with AES in ECB mode and PKCS5 padding through javax.crypto, returning
 * null instead of throwing when the cipher or key is rejected.
 */
package com.iflytek.utility;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密（AES/ECB/PKCS5Padding），登录短信上行内容的协议编码。
 */
public class AesEncryptor {

	/**
	 * 加密；失败时返回null
	 */
	public static byte[] encrypt(byte[] data, byte[] key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
			return null;
		}
	}
}
