/*
 * Cordova bridge plugin that lets a page stop the app's native ring player through the
 * cdv_stopPlayer action; any other action goes to BasePlugin's callBackError and execute returns
 * false.
 */
package com.iflytek.control.gnpush;

import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.ui.helper.PlayerHolder;

import org.apache.cordova.CallbackContext;

public class MediaPlugin extends BasePlugin {
	private static final String ACTION_STOPPLAYER = "cdv_stopPlayer";

	@Override
	public boolean execute(String action, String args,
			CallbackContext callbackContext) {
		boolean flag = false;
		if (ACTION_STOPPLAYER.equals(action)) {
			stopPlayer();
			callbackContext.success();
			flag = true;
		} else {
			callBackError(callbackContext, action);
		}
		return flag;
	}

	@Override
	public String getVersion() {
		return "1.0.1";
	}

	@Override
	public String getFunctions() {
		return ACTION_STOPPLAYER;
	}

	private void stopPlayer() {
		PlayerService ps = getPlayer();
		if (ps != null) {
			PlayState state = ps.getPlayState();

			// Only opening, playing or preparing states are stopped, so an idle or finished player
			// is left untouched and the call still succeeds.
			if (state == PlayState.OPENING || state == PlayState.PLAYING||state == PlayState.PREPARE) {
				ps.stop();
			}
		}
	}

	private final PlayerService getPlayer() {
		return PlayerHolder.getPlayerService();
	}

}
