package com.iflytek.ui.bussness;

/**
 * The business values that hold before the server or a login has given any.
 */
public class BussnessDefaults {

	/**
	 * No user token is held before a login sets one.
	 */
	public static String getUserToken() {
		return null;
	}
}
