/*
 * A single shared reader of the "gprs_alert" flag in the "login_session" preferences, which
 * decides whether to warn before using mobile data; a missing value counts as enabled.
 */
package com.iflytek.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class GprsAlertSettings {

	private static final String PREFS = "login_session";
	private static final String KEY_GPRS_ALERT = "gprs_alert";
	private static GprsAlertSettings instance;
	private SharedPreferences prefs;

	private GprsAlertSettings(Context context) {
		// Only the application context is used, so the singleton does not hold on to the caller's
		// Activity.
		prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static synchronized GprsAlertSettings getInstance(Context context) {
		if (instance == null) {
			instance = new GprsAlertSettings(context);
		}
		return instance;
	}

	/**
	 * 非Wi-Fi网络下是否提醒流量，默认提醒
	 */
	public boolean isGprsAlertEnabled() {
		return prefs.getBoolean(KEY_GPRS_ALERT, true);
	}
}
