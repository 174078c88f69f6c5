/*
 * Content observer created by SmsObserverRegistrar. On each change it queries the inbox through
 * the registrar's activity, falling back to all messages when the inbox is empty. It hands the
 * first record that has both body and address to the registrar's filter. It does nothing while no
 * filter is set, and exceptions are printed rather than thrown.
 */
package com.iflytek.utility;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

import java.io.UnsupportedEncodingException;

public class SmsContentObserver extends ContentObserver {

	/**
	 * 内容观察者所属的寄主
	 */
	final SmsObserverRegistrar registrar;
	
	public SmsContentObserver(SmsObserverRegistrar registrar, Handler handler) {
		super(handler);
		this.registrar = registrar;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		if (registrar.filter == null) {
			return;
		}
		try {
			Cursor smsCursor = registrar.activity.managedQuery(SmsObserverRegistrar.smsInboxUri, 
					null, null, null, null);
			if (smsCursor == null) {
				return;
			}
			// An inbox cursor with no rows triggers the second query; if that one is also empty,
			// the method returns.
			if (!smsCursor.moveToFirst()) {
				smsCursor = registrar.activity.managedQuery(SmsObserverRegistrar.smsAllUri, null, null, null, null);
				if (!smsCursor.moveToFirst()) {
					return;
				}
			}
			// Records missing a body or address are skipped. The first complete record ends the
			// loop whether or not the filter intercepts it, and only a record that is not
			// intercepted is logged.
			do {
				String body = smsCursor.getString(smsCursor.getColumnIndexOrThrow("body"));
				String address = smsCursor.getString(smsCursor.getColumnIndexOrThrow("address"));
				if (body == null || address == null) {
					// 跳过不完整的记录
					continue;
				}
				// 对内容进行utf-8编码
				try {
					// Each string is turned into bytes with the platform default charset and
					// decoded as UTF-8 before filtering.
					body = new String(body.getBytes(), "utf-8");
					address = new String(address.getBytes(), "utf-8");
	
					if (registrar.filter.shouldIntercept(body, address)) {
						break;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				LogUtil.log("sms_observer", "短信1: " + address + ":" + body);
				
				break;
			} while (smsCursor.moveToNext());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
