/*
 * Handler that undoes DoNotDisturbSmsObserver's silencing when message 100 arrives. It restores
 * the observer's saved ringer mode, marks the slot empty with -1, then restores the saved
 * notification and ring volumes. If the observer holds no AudioManager, it fetches one from the
 * application context. Other message codes are ignored.
 */
package com.iflytek.utility;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

import com.iflytek.ui.MyApplication;

final class VolumeRestoreHandler extends Handler {

	final DoNotDisturbSmsObserver observer;
	
	VolumeRestoreHandler(DoNotDisturbSmsObserver observer) {
		this.observer = observer;
	}
	
	@Override
	public void handleMessage (Message msg) { 
	     switch (msg.what) {
	     case 100:
			LogUtil.log("sms_volume", "回复短信音");
			if (observer.audioManager == null) {
				observer.audioManager = (AudioManager) MyApplication.getInstance().getApplicationContext().
										getSystemService(Context.AUDIO_SERVICE);
			}
			// 恢复铃声
			observer.audioManager.setRingerMode(observer.savedRingerMode);
			observer.savedRingerMode = -1;
			// FLAG_ALLOW_RINGER_MODES lets these volume changes also adjust the ringer mode, as
			// AudioManager defines that flag.
			observer.audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, observer.savedNotifyVolume, AudioManager.FLAG_ALLOW_RINGER_MODES);
			observer.audioManager.setStreamVolume(AudioManager.STREAM_RING, observer.savedRingVolume, AudioManager.FLAG_ALLOW_RINGER_MODES);
			break;
		default:
			break;
		}
	}
}
