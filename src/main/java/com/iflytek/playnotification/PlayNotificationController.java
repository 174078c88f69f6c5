/*
 * A lazily created singleton that keeps the play notification in step with the player service. On
 * construction it fetches the service and registers two receivers together: PlayStateReceiver for
 * local player broadcasts and RPNReceiver for the notification's button broadcasts. show(info)
 * creates the notification on first use, stores info and posts message 0, which PlayStateHandler
 * turns into a text update, a snapshot of currentItem, a button sync and a repost. The
 * package-private fields are read and written directly by the handler and the receiver. stop and
 * resetNotification cancel the notification and clear currentInfo, and release also unregisters
 * the receivers and drops the singleton.
 */
package com.iflytek.playnotification;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.PlayerType;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.PlayerHolder;

/**
 * 播放通知栏控制
 * @title: PlayNotificationController
 */
public class PlayNotificationController {

	/*播放notification*/
	PlayNotification notification;
	/*播放控制handler*/
	private Handler handler = new PlayStateHandler(this);
	/*播放控制实例*/
	public static PlayNotificationController instance;
	/*播放service*/
	PlayerService playerService;
	/*播放信息*/
	PlayItemInfo currentInfo;
	/*播放内容*/
	PlayableItem currentItem;
	/*播放控制广播*/
	private PlayStateReceiver receiver = null;
	/*通知栏按钮广播*/
	private RPNReceiver buttonReceiver = null;
	/*上下文环境*/
	Context context;
	/*播放错误是否提醒*/
	boolean errorToastEnabled = false;

	/**
	 * 构造方法
	 * @param context 上下文环境
	 */
	public PlayNotificationController(Context context){
		this.context = context;
		// 播放service控制
		playerService = PlayerHolder.getPlayerService();
		registerReceivers();
	}

	/**
	 * 取PlayNotificationController实例
	 */
	public static PlayNotificationController getInstance(){
		// Built with the application context, so the receivers are not tied to any activity. The
		// field's Handler binds to the calling thread's Looper, so that thread needs one.
		if(instance == null)
			instance = new PlayNotificationController(MyApplication.getInstance());
		return instance;
	}

	/**
	 * 取消播放控制
	 */
	public static void release(){
		if(instance != null)
		{
			// After this the next getInstance builds a fresh controller, which registers again.
			instance.unregisterReceivers();
			instance.resetNotification();
			instance = null;
		}
	}

	/**
	 * 播放控制广播
	 */
	private void registerReceivers(){
		// Both receivers are registered and unregistered together, keyed on receiver alone.
		if (receiver == null){
			receiver = new PlayStateReceiver(this);
			IntentFilter iFilter = new IntentFilter();
			iFilter.addAction(PlayerService.ACTION_REQUEST_URL_START);
			iFilter.addAction(PlayerService.ACTION_REQUEST_URL_END);
			iFilter.addAction(PlayerService.ACTION_PLAY_STATE_CHANGED);
			iFilter.addAction(PlayerService.ACTION_PLAYBACK_COMPLETE);
			iFilter.addAction(PlayerService.ACTION_PLAYBACK_PREPARE);
			iFilter.addAction(PlayerService.ACTION_PLAYBACK_ERROR);
			iFilter.addAction("com.iflytek.ringdiy.volchenged");
			iFilter.addAction("com.iflytek.ringdiy.buffering");
			iFilter.addAction("com.iflytek.ringdiy.streamdata_end");
			LocalBroadcastManager.getInstance(context).registerReceiver(receiver, iFilter);

			// The notification's buttons send app-only broadcasts (package set) to this receiver.
			buttonReceiver = new RPNReceiver(this);
			IntentFilter buttonFilter = new IntentFilter();
			buttonFilter.addAction("RPNReceiver.play");
			buttonFilter.addAction("RPNReceiver.logoutclient");
			// From API 33 a runtime receiver must declare whether it is exported; NOT_EXPORTED
			// fits the package-scoped intents it expects.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				context.registerReceiver(buttonReceiver, buttonFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				context.registerReceiver(buttonReceiver, buttonFilter);
			}
		}
	}

	/**
	 * 取消
	 */
	private void unregisterReceivers(){
		if (receiver != null){
			LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
			receiver = null;
			context.unregisterReceiver(buttonReceiver);
			buttonReceiver = null;
		}
	}

	/**
	 * 刷新通知栏信息
	 */
	final void syncNotificationState(){
		// Does nothing unless a notification, an info and a captured item all exist.
		if(notification != null && currentInfo != null && currentItem != null) {
			PlayerService service = MyApplication.getInstance().ensurePlayerService();
			boolean playing = false;
			boolean loading = false;
			if(service != null) {
				PlayableItem item = service.getCurrentItem();
				PlayState state = service.getPlayState();
				
				// Both flags need the service's item to be the very object captured. For example,
				// if the service is PLAYING another item, both are false and the play icon shows.
				playing = (state == PlayState.PLAYING && currentItem == item);
				loading = (currentItem == item && (state == PlayState.PREPARE || state == PlayState.OPENING));
				// Local music never shows the loading bar.
				if(item != null && item.getPlayerType() == PlayerType.TypeLocalMusic){
					loading = false;
				}
			}
			
			if(playing) {
				notification.updateButtons(false, true);
			}else{
				if(loading) {
					notification.updateButtons(true, false);
				} else{
					notification.updateButtons(false, false);
				}
			}
		}
	}

	/**
	 * 取播放信息
	 */
	public PlayItemInfo getCurrentInfo(){
		return currentInfo;
	}
	
	/**
	 * 显示通知
	 */
	public void show(PlayItemInfo info){
		/*如果信息不为空，而且当前没有和其他的音频冲突*/
		if(info != null && (currentInfo == null || currentInfo.id == null || currentInfo.id.equals(info.id))) {
			if(notification == null)
				notification = new PlayNotification(context, info.ringName, info.author);
			currentInfo = info;
			// Each show turns the error toast off until enableErrorToast is called again.
			errorToastEnabled = false;
			// The service may have been bound after this controller was built.
			if (playerService == null)
				playerService = PlayerHolder.getPlayerService();
			// Posts the notification for the service's current item; the service's state
			// broadcasts keep its buttons in step from then on.
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 *	检测是否是当前电话铃声信息
	 */
	public boolean isCurrent(PlayItemInfo info){
		// Reads as (all three non-null) ? equals : false, so an info with a null id is never
		// current.
		return currentInfo != null && info != null && info.id != null ? info.id.equals(currentInfo.id) : false;
	}
	
	/**
	 * 发送播放广播
	 */
	public void sendPlayBroadcast(){
		if(context != null){
			Intent intent = new Intent("start_playring_at_notificaiton");
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}
	}

	/**
	 * 停止
	 */
	public void stop()
	{
		if(notification != null)
			notification.cancel();
		// The notification object is kept for reuse, and a null currentInfo lets the next show
		// accept any id.
		currentInfo = null;
	}
	
	/**
	 * 重置
	 */
	public void resetNotification()
	{
		if(notification != null)
			notification.cancel();
		else
		{
			// With no notification yet, a blank one is built only so that cancel() clears anything
			// posted under id 3.
			notification = new PlayNotification(context, "", "");
			notification.cancel();
		} 
		currentInfo = null;
	}

	/**
	 * 启动错误信息提醒
	 */
	public void enableErrorToast(){
		errorToastEnabled = true;
	}

}
