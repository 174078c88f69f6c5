package com.iflytek.utility;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;

public class SmsObserverRegistrar {

	public static final Uri smsInboxUri = Uri.parse("content://sms/inbox");
	public static final Uri smsAllUri = Uri.parse("content://sms/");
	Activity activity;
	 SmsInterceptor filter;
	
    public void register(Activity activity)
    {
    	this.activity = activity;
    	Handler handler = new Handler();
    	SmsContentObserver smsContentObserver = new SmsContentObserver(this, handler);
    	activity.getContentResolver().registerContentObserver(smsAllUri, true, smsContentObserver);
    }
    
    public void setFilter(SmsInterceptor filter) {
    	this.filter = filter;
    }
}
