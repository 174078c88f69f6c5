/*
 * Keeps one SmsContentObserver on the SMS provider for an activity, plus the filter that observer
 * consults. register replaces the observer, creating its Handler on the calling thread, which
 * therefore needs a Looper. setFilter works before or after register because the observer reads
 * the field on each change.
 */
package com.iflytek.utility;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;

public class SmsObserverRegistrar {

	public static final Uri smsInboxUri = Uri.parse("content://sms/inbox");
	public static final Uri smsAllUri = Uri.parse("content://sms/");
	Activity activity;
	 SmsInterceptor filter;
	SmsContentObserver smsContentObserver;
	
    public void register(Activity activity)
    {
    	// One observer at a time: the one registered through the previous activity goes.
    	if (smsContentObserver != null) {
    		this.activity.getContentResolver().unregisterContentObserver(smsContentObserver);
    	}
    	this.activity = activity;
    	Handler handler = new Handler();
    	smsContentObserver = new SmsContentObserver(this, handler);
    	// true also delivers changes to descendant URIs such as the inbox.
    	activity.getContentResolver().registerContentObserver(smsAllUri, true, smsContentObserver);
    }
    
    public void setFilter(SmsInterceptor filter) {
    	this.filter = filter;
    }
}
