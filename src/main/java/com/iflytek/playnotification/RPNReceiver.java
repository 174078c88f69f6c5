package com.iflytek.playnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.ui.helper.PlayerHolder;

/**
 * The notification's buttons. "RPNReceiver.play" pauses the ring, resumes it, or plays the shown
 * item again once it has ended; "RPNReceiver.logoutclient" stops it and removes the notification.
 * Registered at run time by PlayNotificationController.
 */
class RPNReceiver extends BroadcastReceiver {

	final PlayNotificationController owner;

	RPNReceiver(PlayNotificationController owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		PlayerService service = PlayerHolder.getPlayerService();
		if (service == null) {
			return;
		}
		if ("RPNReceiver.logoutclient".equals(intent.getAction())) {
			service.stop();
			PlayNotificationController.release();
			return;
		}
		PlayState state = service.getPlayState();
		if (state == PlayState.PLAYING) {
			service.pause();
		} else if (state == PlayState.PAUSED) {
			service.resume();
		} else if ((state == PlayState.READY || state == PlayState.UNINIT) && owner.currentItem != null
				&& owner.currentItem == service.getCurrentItem()) {
			service.play(owner.currentItem);
		}
		owner.syncNotificationState();
	}
}
