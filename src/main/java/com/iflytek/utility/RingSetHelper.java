/*
 * Sets an audio file as the ringtone, notification sound, alarm or a contact's ringtone. It first
 * registers the file in the media store through insertToMedia, then points the system setting or
 * the contact row at the returned Uri. The five default-ring setters go through setDefaultRing,
 * which checks the write-settings permission on Android 6 and later. On Android 10 and later the
 * file's bytes are copied into a new media entry; on older systems the path itself is registered,
 * and an existing row for that path is updated.
 */
package com.iflytek.utility;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.Toast;

import com.iflytek.gionee.ringdiyclient.R;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Locale;

/**
 * 设置铃声：先把文件加入媒体库，再设为来电、短信、闹钟铃声（双卡手机卡2另存系统设置）或联系人专属铃声。
 * 返回 1 成功，2 失败，3 需要用户先允许修改系统设置（已打开授权页面，之后重新显示设置对话框）。
 */
public class RingSetHelper {

	/**
	 * RESULT_NEED_PERMISSION comes only from setDefaultRing; addToMediaLibrary and setContactRing
	 * return only OK or FAILED.
	 */
	public static final int RESULT_OK = 1;
	public static final int RESULT_FAILED = 2;
	public static final int RESULT_NEED_PERMISSION = 3;

	/**
	 * 双卡手机卡2的来电铃声、短信铃声在系统设置里的名字
	 */
	public static final String SLOT2_RINGTONE = "ringtone2";
	/**
	 * Settings.System keys written directly, because RingtoneManager has no second-SIM type; both
	 * pair with the same RingtoneManager type used for the first SIM.
	 */
	public static final String SLOT2_NOTIFICATION = "notification_sound2";

	/**
	 * A null slot2Key sends the Uri to RingtoneManager.setActualDefaultRingtoneUri; the Second
	 * variants pass a Settings.System key instead.
	 */
	public static int setPhoneRing(Activity activity, String path, String name, long durationMs, boolean showTip) {
		return setDefaultRing(activity, path, name, durationMs, RingtoneManager.TYPE_RINGTONE, null, showTip);
	}

	public static int setSecondPhoneRing(Activity activity, String path, String name, long durationMs, boolean showTip) {
		return setDefaultRing(activity, path, name, durationMs, RingtoneManager.TYPE_RINGTONE, SLOT2_RINGTONE, showTip);
	}

	public static int setSmsRing(Activity activity, String path, String name, long durationMs, boolean showTip) {
		return setDefaultRing(activity, path, name, durationMs, RingtoneManager.TYPE_NOTIFICATION, null, showTip);
	}

	public static int setSecondSmsRing(Activity activity, String path, String name, long durationMs, boolean showTip) {
		return setDefaultRing(activity, path, name, durationMs, RingtoneManager.TYPE_NOTIFICATION, SLOT2_NOTIFICATION, showTip);
	}

	public static int setAlarmRing(Activity activity, String path, String name, long durationMs, boolean showTip) {
		return setDefaultRing(activity, path, name, durationMs, RingtoneManager.TYPE_ALARM, null, showTip);
	}

	/**
	 * 只加入媒体库（作为音乐）
	 */
	public static int addToMediaLibrary(Activity activity, String path, String name, long durationMs, boolean showTip) {
		// Type 0 marks the entry as music only, and the file's extension decides the old-format
		// MIME type; there is no permission check because no system setting is written.
		int result = RESULT_FAILED;
		try {
			if (insertToMedia(activity, path, name, durationMs, 0, AudioUtils.isOldFormat(path)) != null) {
				result = RESULT_OK;
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		tip(activity, result, showTip);
		return result;
	}

	/**
	 * 设为联系人的专属铃声
	 */
	public static int setContactRing(Context context, String path, String name, boolean isOld, long contactId, boolean showTip) {
		int result = RESULT_FAILED;
		try {
			// A duration of -1 leaves the DURATION column unset; isOld comes from the caller
			// rather than from AudioUtils.isOldFormat.
			Uri uri = insertToMedia(context, path, name, -1, RingtoneManager.TYPE_RINGTONE, isOld);
			if (uri != null) {
				ContentValues values = new ContentValues();
				values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, uri.toString());
				// The contact's CUSTOM_RINGTONE becomes the media Uri string; an update that
				// touches zero rows, such as for an unknown contact id, leaves RESULT_FAILED.
				Uri contact = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
				if (context.getContentResolver().update(contact, values, null, null) > 0) {
					result = RESULT_OK;
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		tip(context, result, showTip);
		return result;
	}

	private static int setDefaultRing(Activity activity, String path, String name, long durationMs, int type,
			String slot2Key, boolean showTip) {
		// Settings.System.canWrite exists from API 23 on. Without the grant, the settings screen
		// for this package is opened and nothing else is done, so the caller has to retry after
		// the user returns.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(activity)) {
			Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
					Uri.parse("package:" + activity.getPackageName()));
			activity.startActivity(intent);
			return RESULT_NEED_PERMISSION;
		}
		// Starts as failed and becomes OK only after the setting is written; runtime exceptions
		// from the providers are caught below, so the caller always gets a code.
		int result = RESULT_FAILED;
		try {
			Uri uri = insertToMedia(activity, path, name, durationMs, type, AudioUtils.isOldFormat(path));
			if (uri != null) {
				if (slot2Key == null) {
					RingtoneManager.setActualDefaultRingtoneUri(activity, type, uri);
				} else {
					Settings.System.putString(activity.getContentResolver(), slot2Key, uri.toString());
				}
				result = RESULT_OK;
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		tip(activity, result, showTip);
		return result;
	}

	/**
	 * 把文件写入媒体库（旧系统上已有同路径的行则更新），返回该行的Uri；文件不存在或写入失败时为null。
	 * type为RingtoneManager的铃声类型，0表示只作为音乐。
	 */
	static Uri insertToMedia(Context context, String path, String name, long durationMs, int type, boolean isOld) {
		// A null path or a missing file gives null, which every caller reports as RESULT_FAILED.
		if (path == null || !new File(path).exists()) {
			return null;
		}
		File file = new File(path);
		ContentValues values = new ContentValues();
		// The title comes from name, or from the path when name is null: "/sdcard/a/Song.mp3"
		// becomes "Song".
		values.put(MediaStore.MediaColumns.TITLE, toTitle(name != null ? name : path));
		values.put(MediaStore.MediaColumns.SIZE, file.length());
		values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType(path, isOld));
		// Only a positive duration is stored; 0 and -1 leave the column out.
		if (durationMs > 0) {
			values.put(MediaStore.Audio.AudioColumns.DURATION, durationMs);
		}
		// Exactly one IS_ flag is set; any type other than ringtone, notification or alarm, such
		// as 0, marks the entry as music.
		if (type == RingtoneManager.TYPE_RINGTONE) {
			values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
		} else if (type == RingtoneManager.TYPE_NOTIFICATION) {
			values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, true);
		} else if (type == RingtoneManager.TYPE_ALARM) {
			values.put(MediaStore.Audio.AudioColumns.IS_ALARM, true);
		} else {
			values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, true);
		}

		ContentResolver cr = context.getContentResolver();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			// 新系统不许应用写媒体库的文件路径：登记一个新文件，再把铃声的内容拷进去
			values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
			// The folder follows the type: 0 goes to Music, alarm to Alarms, notification to
			// Notifications, and anything else to Ringtones.
			values.put(MediaStore.MediaColumns.RELATIVE_PATH, type == 0 ? Environment.DIRECTORY_MUSIC
					: type == RingtoneManager.TYPE_ALARM ? Environment.DIRECTORY_ALARMS
					: type == RingtoneManager.TYPE_NOTIFICATION ? Environment.DIRECTORY_NOTIFICATIONS
					: Environment.DIRECTORY_RINGTONES);
			Uri uri = cr.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
			if (uri != null) {
				// try-with-resources closes the stream; if copying fails, the half-written entry
				// is deleted so that no empty entry stays listed.
				try (OutputStream out = cr.openOutputStream(uri)) {
					Files.copy(file.toPath(), out);
				} catch (IOException e) {
					cr.delete(uri, null, null);
					return null;
				}
			}
			// A null result from insert is passed straight through as null.
			return uri;
		}
		// Older systems store the real path in DATA and query by it, so repeated calls reuse the
		// existing row instead of adding a duplicate.
		values.put(MediaStore.MediaColumns.DATA, path);
		Uri base = MediaStore.Audio.Media.getContentUriForPath(path);
		Cursor cursor = cr.query(base, new String[] { MediaStore.MediaColumns._ID },
				MediaStore.MediaColumns.DATA + "=?", new String[] { path }, null);
		long id = -1;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				id = cursor.getLong(0);
			}
			cursor.close();
		}
		// id stays -1 when no row matched; a matched row is updated with the new values and its
		// Uri is returned.
		if (id >= 0) {
			Uri uri = ContentUris.withAppendedId(base, id);
			cr.update(uri, values, null, null);
			return uri;
		}
		return cr.insert(base, values);
	}

	/**
	 * 去掉目录和扩展名
	 */
	private static String toTitle(String name) {
		// "Song.mp3" gives "Song"; the dot > 0 test keeps a name that starts with its only dot,
		// such as ".mp3", whole.
		String title = name.substring(name.lastIndexOf('/') + 1);
		int dot = title.lastIndexOf('.');
		return dot > 0 ? title.substring(0, dot) : title;
	}

	private static String mimeType(String path, boolean isOld) {
		String p = path.toLowerCase(Locale.US);
		// For formats that are not old, ".aac" gives "audio/aac" and every other extension gives
		// "audio/mpeg".
		if (!isOld) {
			return p.endsWith(".aac") ? "audio/aac" : "audio/mpeg";
		}
		if (p.endsWith(".wav")) {
			return "audio/x-wav";
		} else if (p.endsWith(".mid") || p.endsWith(".midi")) {
			return "audio/midi";
		}
		// Any old-format path that is neither wav nor midi, such as ".amr", gets "audio/amr".
		return "audio/amr";
	}

	private static void tip(Context context, int result, boolean showTip) {
		// Only a failure shows a toast; success and the permission case stay silent here.
		if (showTip && result == RESULT_FAILED) {
			Toast.makeText(context, R.string.set_failed, Toast.LENGTH_SHORT).show();
		}
	}
}
