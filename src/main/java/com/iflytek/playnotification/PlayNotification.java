/*
 * Builds and posts one ongoing notification under id 3, with a custom layout showing ring name,
 * author and a play button that swaps with a loading bar. The constructor fills the RemoteViews
 * first, then builds the Notification around them and wires the button broadcasts. updateText only
 * edits the views, and show() reposts. updateButtons changes the views and reposts, but skips the
 * repost when buttonState shows the wanted state is already displayed. cancel removes the posted
 * notification and resets that state.
 */
package com.iflytek.playnotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.iflytek.gionee.ringdiyclient.R;

/**
 * 通知栏
 * @title: PlayNotification
 */
public class PlayNotification {
	/**
	 * Channel created on API 26 and later at low importance; the builder names it on every
	 * release.
	 */
	private static final String CHANNEL_ID = "ring_play";
	private Context context;
	private NotificationManager notificationManager;
	private Notification notification;
	private int buttonState = -1;
	public RemoteViews remoteViews;
	
	/**
	 * Order matters here: initRemoteViews needs context, and buildNotification needs remoteViews,
	 * which it installs and attaches click intents to.
	 */
	public PlayNotification(Context context, String ringName, String author)
	{
		notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		this.context = context;
		initRemoteViews(ringName, author);
		buildNotification(ringName);
	}
	
	private void buildNotification(String ringName)
	{
		// From API 26 a notification shows only on a channel; the builder gives it the channel id.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
		}
		notification = new NotificationCompat.Builder(context, CHANNEL_ID).setSmallIcon(R.drawable.icon_small).build();
		// Fields are set straight on the built notification, and the custom layout replaces the
		// builder's default content.
		notification.icon = R.drawable.icon_small;
		notification.tickerText = ringName;
		notification.when = System.currentTimeMillis();
		// Assignment replaces any flags the builder set, leaving only the ongoing flag, so the
		// user cannot swipe the notification away.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notification.contentView = remoteViews;
		
		Intent intent = new Intent(context, NotificationStartClientActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_UPDATE_CURRENT lets every instance reuse one PendingIntent for this request code
		// and intent.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		notification.contentIntent = contentIntent;
		
		// On Honeycomb and earlier, the layout's buttons get no click action.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
		{
			Intent logoutIntent = new Intent();
			logoutIntent.setAction("RPNReceiver.logoutclient");
			// Sent to this app only, where RPNReceiver is registered at run time.
			logoutIntent.setPackage(context.getPackageName());
			// FLAG_CANCEL_CURRENT voids the PendingIntent held by any earlier instance, so only
			// the newest views send this broadcast.
			PendingIntent logoutPendingIntent = PendingIntent.getBroadcast(context, 1, logoutIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			remoteViews.setOnClickPendingIntent(R.id.logout_client, logoutPendingIntent);
			
			Intent playIntent = new Intent();
			playIntent.setAction("RPNReceiver.play");
			playIntent.setPackage(context.getPackageName());
			PendingIntent playPending = PendingIntent.getBroadcast(context, 2, playIntent,  PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			remoteViews.setOnClickPendingIntent(R.id.play_btn, playPending);
			// The loading bar sends the same play broadcast, so a tap works whichever of the two
			// is visible.
			remoteViews.setOnClickPendingIntent(R.id.play_loadingbar, playPending);
			
		}
	}
	
	private void initRemoteViews(String ringName, String author)
	{
		remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_ringplay_layout);
		remoteViews.setTextViewText(R.id.ringname, ringName);   
		remoteViews.setTextViewText(R.id.author, author);
		remoteViews.setImageViewResource(R.id.play_btn, R.drawable.btn_play_start);
		remoteViews.setViewVisibility(R.id.play_btn, View.VISIBLE);
		remoteViews.setViewVisibility(R.id.play_loadingbar, View.GONE);
		// -1 matches none of 0, 1 or 2, so the first updateButtons call never returns early.
		buttonState = -1;
	}
	
	public void show()
	{
		if(notificationManager != null){
			notification.when = System.currentTimeMillis(); 
			// Reposting under the same id replaces the shown notification, and cancel() removes it
			// by this id.
			notificationManager.notify(3, notification);
		}
	}
	
	//更新铃声名和作者
	public void updateText(String ringName, String author)
	{
		// Nothing is reposted here; the new text appears on the next show(), as PlayStateHandler
		// does straight after.
		if (notification != null)
		{
			remoteViews.setTextViewText(R.id.ringname, ringName);
			remoteViews.setTextViewText(R.id.author, author);
		}
	}
	
	public void updateButtons(boolean loading, boolean playing)
	{
		if(notification != null)
		{
			if(loading)
			{
				// States are 0 play icon, 1 loading bar, 2 stop icon. For example, two PREPARE
				// broadcasts in a row: the second finds 1 and returns without reposting.
				if(buttonState == 1) return;
				remoteViews.setViewVisibility(R.id.play_btn, View.GONE);
				remoteViews.setViewVisibility(R.id.play_loadingbar, View.VISIBLE);
				buttonState = 1;
			}else
			{
				remoteViews.setViewVisibility(R.id.play_btn, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.play_loadingbar, View.GONE);
				if(playing)
				{
					if(buttonState == 2) return;
					// contentView is the same RemoteViews object as remoteViews, so both names
					// edit one layout.
					notification.contentView.setImageViewResource(R.id.play_btn, R.drawable.btn_play_stop);
					buttonState = 2;
				}else
				{
					if(buttonState == 0) return;
					notification.contentView.setImageViewResource(R.id.play_btn, R.drawable.btn_play_start);
					buttonState = 0;
				}
			}
			show();
		}
	}
	
	public void cancel()
	{
		// The object stays usable, and a later show() posts it again.
		if(notificationManager != null)
			notificationManager.cancel(3);
		// The next updateButtons posts again, whatever the state.
		buttonState = -1;
	}

}
