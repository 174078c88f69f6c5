/*
 * One shared instance keeps the application context and reads the SIM operator code (MCC plus MNC,
 * such as 46000) from TelephonyManager.
 */
package com.iflytek.utility;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneInfoMgr {

	private static PhoneInfoMgr instance;
	private Context context;

	private PhoneInfoMgr(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized PhoneInfoMgr getInstance(Context context) {
		if (instance == null) {
			instance = new PhoneInfoMgr(context);
		}
		return instance;
	}

	/**
	 * SIM卡运营商代码（MCC+MNC，如46000）；没有SIM卡时为空串
	 */
	public String getSimOperator() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Only a missing TelephonyManager is turned into ""; otherwise the value from
		// getSimOperator is passed through unchanged.
		return tm == null ? "" : tm.getSimOperator();
	}
}
