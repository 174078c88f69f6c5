/*
 * Looks up the sound behind each system default. The three standard defaults go through
 * RingtoneManager's actual default URI, and the second-slot ones through a URI string stored in
 * system settings under that key. Both paths end in readAudio, which queries that URI for its DATA
 * and TITLE columns. Each path yields null when the URI or its row is missing.
 */
package com.iflytek.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

/**
 * 读取系统当前的来电、闹钟、短信铃声（双卡手机还有卡2的来电、短信铃声），
 * 返回媒体库中该铃声的路径和标题（DATA、TITLE），没有时为null。
 */
public class RingtoneHelper {

	public ContentValues getRingtone(Context context) {
		return readDefault(context, RingtoneManager.TYPE_RINGTONE);
	}

	public ContentValues getAlarm(Context context) {
		return readDefault(context, RingtoneManager.TYPE_ALARM);
	}

	public ContentValues getNotification(Context context) {
		return readDefault(context, RingtoneManager.TYPE_NOTIFICATION);
	}

	public ContentValues getSlot2Ringtone(Context context) {
		return readSetting(context, RingSetHelper.SLOT2_RINGTONE);
	}

	public ContentValues getSlot2Notification(Context context) {
		return readSetting(context, RingSetHelper.SLOT2_NOTIFICATION);
	}

	private ContentValues readDefault(Context context, int type) {
		return readAudio(context, RingtoneManager.getActualDefaultRingtoneUri(context, type));
	}

	private ContentValues readSetting(Context context, String key) {
		String uri = Settings.System.getString(context.getContentResolver(), key);
		// A settings key that was never written gives null, so no parse or query happens.
		return uri == null ? null : readAudio(context, Uri.parse(uri));
	}

	/**
	 * 读出一条音频的DATA、TITLE；读不到时为null
	 */
	static ContentValues readAudio(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		ContentValues values = null;
		Cursor cursor = null;
		try {
			// Only the first row counts. Any RuntimeException from the query or cursor is printed
			// and leaves values null, and the cursor is closed in every case.
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.TITLE }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				values = new ContentValues();
				values.put(MediaStore.MediaColumns.DATA, cursor.getString(0));
				values.put(MediaStore.MediaColumns.TITLE, cursor.getString(1));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return values;
	}
}
