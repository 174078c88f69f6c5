package com.iflytek.control.dialog;

import com.iflytek.utility.ContactInfo;

/**
 * 铃声设置弹框的宿主页面：设置任务（ContactRingSetter）结束后在主线程得到结果。
 * operation：0 来电，1 短信，2 闹钟，3 联系人，4 卡2来电，5 卡2短信。
 */
public interface OnRingSetListener {
	void onRingSet(int operation, ContactInfo contact, boolean success);
}
