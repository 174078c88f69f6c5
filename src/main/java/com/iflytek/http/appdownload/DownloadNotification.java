/*
 * Builds and posts the status-bar notification for one download. Every notification shares a
 * single RemoteViews that shows the app name, a progress bar and a remove button. The constructor
 * prepares a queued notification but does not post it. The first updateProgress call swaps in a
 * started notification; each call then moves the bar and posts. showFailed and showCompleted
 * cancel the posted notification and build a final one with the remove button hidden. All posts
 * use notificationId, so each post replaces the previous one for this download, and taps go to
 * KuRingManagerService.
 */
package com.iflytek.http.appdownload;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.data.TaskDataStore;

public class DownloadNotification {

	public String title;
	public int bytesDone;
	public int totalSize;
	public int notificationId;
	public int retryCount;
	/**
	 * Last values passed to updateProgress; a maxProgress of 0 means no update has happened yet.
	 */
	private int progress;
	private int maxProgress;
	public String appId;
	public NotificationManager notificationManager;
	public Notification notification;
	public Context context;
	public RemoteViews contentView;
	private Intent clickIntent = null;

	public DownloadNotification(Context context, String title, int totalBytes, int currentBytes,
			int notificationId, String appId) {

		this.notificationId = 0;
		this.retryCount = 0;
		this.progress = 0;
		this.maxProgress = 0;

		this.notificationManager = ((NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE));
		this.context = context;
		this.title = title;
		this.totalSize = totalBytes;
		this.bytesDone = currentBytes;
		this.notificationId = notificationId;
		this.appId = appId;

		// initViews builds the content view and then the queued notification, so notification is
		// non-null when setClickTarget runs afterwards.
		initViews(title, totalBytes);
	}

	private void showQueued(int notificationId) {
		notification = newNotification(this.title + "加入下载队列", System.currentTimeMillis());

		// FLAG_ONGOING_EVENT keeps the user from dismissing the notification while the download is
		// queued or running.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notification.contentView = contentView;

		Intent intent = new Intent(context,
				KuRingManagerService.class);
		PendingIntent pendingIntent = PendingIntent.getService(context,
				0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		notification.contentIntent = pendingIntent;
	}

	/** A notification on the app's message channel, without which Android 8 and later post none;
	 * it carries the content view from the start, as the main thread's progress may read it at once. */
	private Notification newNotification(CharSequence ticker, long when) {
		return new NotificationCompat.Builder(context, TaskDataStore.messageChannel(context))
				.setSmallIcon(R.drawable.icon_small).setTicker(ticker).setWhen(when)
				.setContent(contentView).build();
	}

	private void initViews(String title, int totalSize) {
		this.contentView = new RemoteViews(this.context.getPackageName(),
				R.layout.notification_item_layout);

		this.contentView.setTextViewText(R.id.appName, title);

		// The bar starts at 0 with its maximum set to totalSize, which DownloadTask passes as 0.
		this.contentView.setProgressBar(R.id.appDownLoadProgress, totalSize,
				0, false);

		this.contentView.setImageViewResource(R.id.removeDownLoadTask,
				R.drawable.btn_del_noti);

		showQueued(this.notificationId);
	}

	private void showStarted() {
		
		notification = newNotification(this.title + "开始下载", System.currentTimeMillis());

		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notification.contentView = this.contentView;

		Intent intent = new Intent(this.context,
				KuRingManagerService.class);

		PendingIntent pendingIntent = PendingIntent.getService(
				this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		this.notification.contentIntent = pendingIntent;
	}

	public void showNotification() {
		this.notificationManager.notify(this.notificationId, this.notification);
	}

	public void updateProgress(int currentProgress, int maxProgress) {
		// The first update replaces the queued notification with the started one. After that,
		// maxProgress holds whatever the caller passed.
		if (this.maxProgress == 0) {
			showStarted();
		}

		this.progress = currentProgress;
		this.maxProgress = maxProgress;

		// The notification's contentView is the same RemoteViews object as contentView, so this
		// bar value carries into notifications built later.
		this.notification.contentView.setProgressBar(R.id.appDownLoadProgress,
				maxProgress, currentProgress, false);

		showNotification();
	}

	public void showFailed(CharSequence title) {
		this.notificationManager.cancel(this.notificationId);

		this.notification = newNotification(title, System.currentTimeMillis());

		// FLAG_AUTO_CANCEL removes the failure notice once it is tapped; the tap sends rm_appid to
		// the service.
		this.notification.flags = Notification.FLAG_AUTO_CANCEL;
		this.contentView.setViewVisibility(R.id.removeDownLoadTask, View.GONE);

		this.notification.contentView = this.contentView;

		Intent intent = new Intent(this.context,
				KuRingManagerService.class);
		intent.putExtra("rm_appid", this.appId);

		PendingIntent pendingIntent = PendingIntent.getService(
				this.context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		this.notification.contentIntent = pendingIntent;
		// The text changes after the views are attached; posting reads the shared RemoteViews, so
		// the new text shows.
		this.contentView.setTextViewText(R.id.appName, this.title + "下载失败");
		showNotification();
	}

	public void setClickTarget(Class target) {
		PendingIntent pendingIntent;
		// Above API 11 the remove button gets its own PendingIntent, with notificationId as
		// request code so each download's button carries its own rm_appid. Otherwise the button is
		// hidden and a tap on the whole notification opens the target.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			Intent intent = new Intent(this.context, target);
			intent.putExtra("rm_appid", this.appId);
			pendingIntent = PendingIntent.getService(this.context,
					this.notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			this.contentView.setOnClickPendingIntent(
					R.id.removeDownLoadTask, pendingIntent);
		} else {
			this.contentView.setViewVisibility(R.id.removeDownLoadTask,
					View.GONE);

			this.clickIntent = new Intent(this.context, target);
			pendingIntent = PendingIntent.getService(this.context,
					this.notificationId, this.clickIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			this.notification.contentIntent = pendingIntent;
		}
	}

	public void cancelNotification() {
		this.notificationManager.cancel(this.notificationId);
	}

	public void showCompleted(CharSequence title) {
		this.notificationManager.cancel(this.notificationId);

		this.notification = newNotification(title, System.currentTimeMillis());

		this.notification.flags = Notification.FLAG_ONGOING_EVENT;
		this.contentView.setViewVisibility(R.id.removeDownLoadTask, View.GONE);

		this.notification.contentView = this.contentView;

		Intent intent = new Intent(this.context,
				KuRingManagerService.class);

		PendingIntent pendingIntent = PendingIntent.getService(
				this.context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		this.notification.contentIntent = pendingIntent;
		this.contentView.setTextViewText(R.id.appName, this.title + "下载完成");

		// Passing the last progress as both current and maximum draws a full bar, and
		// updateProgress then posts the notification.
		updateProgress(this.progress, this.progress);
	}
}
