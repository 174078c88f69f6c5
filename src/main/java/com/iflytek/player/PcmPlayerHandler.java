package com.iflytek.player;

import android.os.Handler;
import android.os.Message;

/**
 * Message 0 ends PCM playback when the track's marker does not fire.
 */
class PcmPlayerHandler extends Handler {

	private final PcmPlayer player;

	PcmPlayerHandler(PcmPlayer player) {
		this.player = player;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			player.onPlaybackComplete();
		}
	}
}
