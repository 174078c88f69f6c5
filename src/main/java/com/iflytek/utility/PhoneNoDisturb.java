/*
 * Serializable do-not-disturb window with a name, start and end hour and minute, and an on flag.
 * isValid checks only the ranges of the fields, not their order.
 */
package com.iflytek.utility;

import java.io.Serializable;

/**
 * 免打扰设置：起止时间（时、分）及是否开启，由CacheForEverHelper保存。
 * 结束早于开始表示跨午夜，如23:00-07:00。
 */
public class PhoneNoDisturb implements Serializable {

	private static final long serialVersionUID = 1L;

	public String mName;
	public int mStartHour;
	public int mStartMinute;
	public int mEndHour;
	public int mEndMinute;
	/**
	 * 是否开启，默认关闭
	 */
	public boolean mWorking = false;

	public PhoneNoDisturb(String name, int startHour, int startMinute, int endHour, int endMinute) {
		mName = name;
		mStartHour = startHour;
		mStartMinute = startMinute;
		mEndHour = endHour;
		mEndMinute = endMinute;
	}

	/**
	 * 时在0-23、分在0-59之内
	 */
	public boolean isValid() {
		// 24:00 fails on the hour and 7:60 fails on the minute, while 23:00 to 07:00 and a start
		// equal to the end both pass.
		return mStartHour >= 0 && mStartHour <= 23 && mEndHour >= 0 && mEndHour <= 23
				&& mStartMinute >= 0 && mStartMinute <= 59 && mEndMinute >= 0 && mEndMinute <= 59;
	}
}
