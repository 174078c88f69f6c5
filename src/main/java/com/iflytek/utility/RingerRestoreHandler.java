/*
 * Handler that undoes SmsDisturbReceiver's silencing when message 100 arrives. It restores the
 * receiver's saved ringer mode, marks the slot empty with -1, then restores the saved notification
 * and ring volumes. If the receiver holds no AudioManager, it fetches one from the application
 * context. Other message codes are ignored.
 */
package com.iflytek.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

import com.iflytek.ui.MyApplication;

@SuppressLint("HandlerLeak")
class RingerRestoreHandler extends Handler {

	final SmsDisturbReceiver receiver;
	
	RingerRestoreHandler(SmsDisturbReceiver receiver) {
		this.receiver = receiver;
	}
	
	@Override
	public void handleMessage (Message msg) { 
	     switch (msg.what) {
	     case 100:
			LogUtil.log("sms_volume", "回复短信音");
			if (receiver.audioManager == null) {
				receiver.audioManager = (AudioManager) MyApplication.getInstance().getApplicationContext().
										getSystemService(Context.AUDIO_SERVICE);
			}
			// 恢复铃声
			receiver.audioManager.setRingerMode(receiver.savedRingerMode);
			receiver.savedRingerMode = -1;
			// FLAG_ALLOW_RINGER_MODES lets these volume changes also adjust the ringer mode, as
			// defined by AudioManager.
			receiver.audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, receiver.savedNotifyVolume, AudioManager.FLAG_ALLOW_RINGER_MODES);
			receiver.audioManager.setStreamVolume(AudioManager.STREAM_RING, receiver.savedRingVolume, AudioManager.FLAG_ALLOW_RINGER_MODES);
			break;
		default:
			break;
		}
	}
}
