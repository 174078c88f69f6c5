/*
 * One contact entry: id, name, one or more numbers, and the title and path of its custom ringtone,
 * with a search match on name or number.
 */
package com.iflytek.utility;

import java.io.Serializable;

/**
 * 联系人：id、姓名、号码及其专属铃声。
 */
public class ContactInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private long mId;
	public String mName;
	public String mNumber;
	public String mRingName;
	public String mRingPath;

	public ContactInfo(long id, String name, String number) {
		mId = id;
		mName = name;
		mNumber = number;
	}

	public long getId() {
		return mId;
	}

	/**
	 * 姓名或号码含关键字（关键字已转大写）
	 */
	public boolean isMatch(String key) {
		// Only the name is upper-cased; the number is compared as it is.
		return (mName != null && mName.toUpperCase().contains(key))
				|| (mNumber != null && mNumber.contains(key));
	}
}
