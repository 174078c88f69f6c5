/*
 * Keeps the last ring of each kind that refresh read from the system, indexed by the ring-setting
 * operation number. Slot 3 is never filled and stays null.
 */
package com.iflytek.ui.data;

import android.content.ContentValues;
import android.content.Context;

import com.iflytek.ui.MyApplication;
import com.iflytek.utility.RingtoneHelper;

/**
 * 系统当前铃声（路径和标题，见 RingtoneHelper）的内存副本。设置铃声之后调用 refresh 重新读取。
 * 下标同铃声设置任务的 operation：0 来电，1 短信，2 闹钟，4 卡2来电，5 卡2短信。
 */
public class RingDataStore {

	private static RingDataStore instance;

	private final ContentValues[] rings = new ContentValues[6];

	public static synchronized RingDataStore getInstance() {
		if (instance == null) {
			instance = new RingDataStore();
		}
		return instance;
	}

	public synchronized void refresh() {
		Context context = MyApplication.getInstance();
		// Without the application context, the previous values stay as they were.
		if (context == null) {
			return;
		}
		RingtoneHelper helper = new RingtoneHelper();
		rings[0] = helper.getRingtone(context);
		rings[1] = helper.getNotification(context);
		rings[2] = helper.getAlarm(context);
		rings[4] = helper.getSlot2Ringtone(context);
		rings[5] = helper.getSlot2Notification(context);
	}

	/**
	 * 上次 refresh 读到的这一种铃声，没有时为 null。
	 */
	public synchronized ContentValues getRing(int operation) {
		// An out-of-range operation, slot 3, and any slot before the first refresh all give null.
		return operation >= 0 && operation < rings.length ? rings[operation] : null;
	}
}
