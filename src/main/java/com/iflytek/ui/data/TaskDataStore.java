/*
 * Keeps task statuses and the launch task type in the private preferences "task_data_store", and
 * posts message notifications on one shared channel. save records each status under "task_" plus
 * the task id. For a finished task with a description, it also calls showNotification, which goes
 * through messageChannel on SDK 26 and above.
 */
package com.iflytek.ui.data;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusResult;
import com.iflytek.utility.TextLayoutUtils;

/**
 * 业务任务的本地记录：最近一次任务状态、最近一次打开客户端的任务类型，以及任务/提醒的通知栏消息。
 */
public class TaskDataStore {

	private static final String PREFS = "task_data_store";
	private static final String CHANNEL_ID = "ringdiy_msg";
	/**
	 * Each notification takes the next id from 100 upward, so a new one does not replace an
	 * earlier one while the process lives.
	 */
	private static int notifyId = 100;

	/** 记下任务的新状态；任务结束时在通知栏告诉用户结果。 */
	public static void save(Context context, QueryTaskStatusResult.TaskItem item) {
		prefs(context).edit().putString("task_" + item.mTaskId, item.mTaskStatus).apply();
		if (item.isStop() && TextLayoutUtils.isNotEmpty(item.mTaskDesc)) {
			showNotification(context, item.mTaskDesc, context.getString(R.string.app_name), item.mTaskDesc, null);
		}
	}

	/** 记下启动客户端的任务类型（如 4：点击推送消息）。 */
	public static void saveTaskType(Context context, int type) {
		prefs(context).edit().putInt("task_type", type).apply();
	}

	public static void showNotification(Context context, String ticker, String title, String text, PendingIntent intent) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			builder = new Notification.Builder(context, messageChannel(context));
		} else {
			builder = new Notification.Builder(context);
		}
		// Auto-cancel removes the notification when the user taps it; the content intent is set
		// only when one is given.
		builder.setSmallIcon(R.drawable.icon_small).setTicker(ticker).setContentTitle(title).setContentText(text)
				.setWhen(System.currentTimeMillis()).setAutoCancel(true);
		if (intent != null) {
			builder.setContentIntent(intent);
		}
		manager.notify(notifyId++, builder.build());
	}

	/** 消息通知（任务结果、提醒、推送）的渠道：SDK 26 及以上先建好，返回其 id。 */
	public static String messageChannel(Context context) {
		// Creating a channel whose id already exists does not add a second one, so this can run
		// before every notification.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
					new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
		}
		return CHANNEL_ID;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
