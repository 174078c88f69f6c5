/*
 * Reports two or more SIM slots through TelephonyManager.getPhoneCount, which exists from Android
 * M. Older systems and a missing service answer false.
 */
package com.iflytek.utility.internal;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class DualSimChecker {

	/**
	 * 手机是否有两个SIM卡槽（双卡时显示卡2的来电、短信铃声设置）
	 */
	public static boolean hasDualSim(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return false;
		}
		return tm.getPhoneCount() >= 2;
	}
}
