/*
 * Sends a text SMS through the default SmsManager, with no delivery intent. Returns false for a
 * null context, text or number, or when sending throws SecurityException; other exceptions
 * propagate.
 */
package com.iflytek.utility;

import android.app.PendingIntent;
import android.content.Context;
import android.telephony.SmsManager;

import java.util.List;

public class SmsSender {

	/**
	 * 发送短信
	 */
	public static final boolean sendSms(Context context, PendingIntent priv, String msg, String phoneNo) {
		if (context == null || msg == null || phoneNo == null) {
			return false;
		}
		boolean ok = false;
		SmsManager smsManager = SmsManager.getDefault();
		try {
			// Text over 70 characters is split with divideMessage, and each part is sent as its
			// own message with the same sent PendingIntent. Shorter text goes out in one call.
			if (msg.length() > 70) {
	            List<String> divideContents = smsManager.divideMessage(msg);
	            for (String text : divideContents) {
	            	smsManager.sendTextMessage(phoneNo, null, text, priv, null);
	            }
	        }
	        else {
	        	smsManager.sendTextMessage(phoneNo, null, msg, priv, null);
	        }
			ok = true;
		}
		catch (SecurityException e) {
			e.printStackTrace();
		}
        return ok;
	}
}
