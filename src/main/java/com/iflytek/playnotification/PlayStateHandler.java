/*
 * On message 0 it refreshes the shown notification from the controller's current info. It sets the
 * text, snapshots the service's current item into the controller, syncs the buttons and reposts.
 * Other messages are ignored.
 */
package com.iflytek.playnotification;

import android.os.Handler;
import android.os.Message;

/**
 *
 * @Title: PlayStateHandler
 * @Description: 播放状态控制
 */
class PlayStateHandler extends Handler {

	final PlayNotificationController controller;

	PlayStateHandler(PlayNotificationController controller) {
		this.controller = controller;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (controller.currentInfo != null && controller.notification != null){
				controller.notification.updateText(controller.currentInfo.ringName, controller.currentInfo.author);
				if (controller.playerService != null){
					// PlayStateReceiver compares later broadcasts against this snapshot by
					// reference.
					controller.currentItem = controller.playerService.getCurrentItem();
				}
				controller.syncNotificationState();
				controller.notification.show();
			}
			break;
		default:
			break;
		}
	}
}
