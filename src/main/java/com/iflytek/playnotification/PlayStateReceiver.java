/*
 * Turns player-service broadcasts into notification button updates. It acts only while the
 * service's current item is the same object the controller captured. On a mismatch it syncs the
 * notification once and drops the snapshot, so later broadcasts are ignored until show() captures
 * an item again.
 */
package com.iflytek.playnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.PlayerType;
import com.iflytek.utility.LogUtil;

/**
 * 播放状态控制广播
 * @Title: PlayStateReceiver
 */
public class PlayStateReceiver extends BroadcastReceiver{
	
	final PlayNotificationController owner;
	
	/**
	 * 构造方法
	 * @param controller 播放通知控制
	 */
	public PlayStateReceiver(PlayNotificationController controller) {
		owner = controller;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		PlayerService service = owner.playerService;
		if(service == null || action == null)
			return;
		
		PlayableItem item = service.getCurrentItem();
		
		// content需要做切换操作
		if(owner.currentItem == null || item == null || item != owner.currentItem){
			owner.syncNotificationState();
			owner.currentItem = null;
			return;
		}
		
		if(PlayerService.ACTION_REQUEST_URL_START.equals(action) || PlayerService.ACTION_REQUEST_URL_END.equals(action)){
		}
		else if(PlayerService.ACTION_PLAY_STATE_CHANGED.equals(action)){
			PlayState state = service.getPlayState();
			if(state == null){
				owner.syncNotificationState();
				return;
			}
			switch(state)
			{
			case PLAYING:
				if(owner.currentItem.isSameItem(item)) {
					if(owner.notification != null)
						owner.notification.updateButtons(false, true);
				}
				// Sent on every PLAYING broadcast, even when there is no notification.
				owner.sendPlayBroadcast();
				break;
			case PREPARE:
			case OPENING:	
				if(owner.currentItem.isSameItem(item) && owner.notification != null) {
					// Local music shows the play button, never the loading bar, the same rule
					// syncNotificationState uses.
					if(item.getPlayerType() == PlayerType.TypeLocalMusic) {
						owner.notification.updateButtons(false, false);
					}else {
						owner.notification.updateButtons(true, false);
					}
				}
				break;
			default:
				break;
			}
		}
		else if(PlayerService.ACTION_PLAYBACK_COMPLETE.equals(action)){
			if(owner.currentItem.isSameItem(item) && owner.notification != null) {
				owner.notification.updateButtons(false, false);
			}
		}
		else if(PlayerService.ACTION_PLAYBACK_PREPARE.equals(action)){
			if(owner.currentItem.isSameItem(item)) {
				owner.syncNotificationState();
			}
		}
		else if(PlayerService.ACTION_PLAYBACK_ERROR.equals(action)){
			LogUtil.log("devlog", "播放出错");
			if(owner.currentItem.isSameItem(item)) {
				if(owner.notification != null)
					owner.notification.updateButtons(false, false);
				// Clearing the snapshot stops further button updates until show() runs again.
				owner.currentItem = null;
			}
			// Shown only if enableErrorToast was called since the last show().
			if(owner.errorToastEnabled)
			{
				Toast toast = Toast.makeText(owner.context,"播放出错", Toast.LENGTH_LONG);
				toast.show();
			}
		}
		else if("com.iflytek.ringdiy.streamdata_end".equals(action)){}
	}
}
