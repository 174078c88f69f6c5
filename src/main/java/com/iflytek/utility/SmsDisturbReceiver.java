/*
 * Broadcast receiver that briefly silences the phone when a broadcast arrives during the
 * configured do-not-disturb window. onReceive reads the PhoneNoDisturb settings from the
 * application and checks the time. It saves the ringer mode and the notification and ring volumes,
 * zeroes them, and posts message 100 to RingerRestoreHandler, which restores the saved values 2000
 * ms later.
 */
package com.iflytek.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.iflytek.ui.MyApplication;

import java.util.Calendar;

public class SmsDisturbReceiver extends BroadcastReceiver {
    
    AudioManager audioManager;
    int savedRingerMode;
    int savedNotifyVolume;
    int savedRingVolume;
    private final int restoreMessage = 100;
    
    private RingerRestoreHandler restoreHandler = new RingerRestoreHandler(this);
    
    public SmsDisturbReceiver() {
        // -1 means no ringer mode is saved; RingerRestoreHandler resets it to -1 after restoring.
        savedRingerMode = -1;
    }

    /**
     * Start and end are placed on today's date. A start later than end wraps past midnight: with
     * 22:00 to 07:00, 23:30 is inside and 12:00 is outside. Equal times or invalid settings give
     * false.
     */
    private boolean isInDoNotDisturbPeriod(PhoneNoDisturb noDisturb) {
        /**
         * 在免打扰的时间段范围?
         */
        boolean does = false;
        if (noDisturb == null || !noDisturb.isValid()) {
            return does;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, noDisturb.mStartHour);
        calendar.set(Calendar.MINUTE, noDisturb.mStartMinute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long startTime = calendar.getTimeInMillis();

        calendar.set(Calendar.HOUR_OF_DAY, noDisturb.mEndHour);
        calendar.set(Calendar.MINUTE, noDisturb.mEndMinute);
        long endTime = calendar.getTimeInMillis();

        long currTime = System.currentTimeMillis();
        /**
         * 结束时间比较大开?
         */
        if (startTime < endTime) {
            if (currTime < startTime || currTime > endTime) {
                does = false;
            }
            else {
                does = true;
            }
        }
        else if (startTime > endTime) {
            if (currTime < startTime && currTime > endTime) {
                does = false;
            }
            else {
                does = true;
            }
        }
        return does;
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		PhoneNoDisturb noDisturb = MyApplication.getInstance().getNoDisturb();
		if (noDisturb == null || !noDisturb.mWorking) {
			LogUtil.log("no_disturb", "收到了短信广播，不管了");
			return;
		}
		if (!isInDoNotDisturbPeriod(noDisturb)) {
			LogUtil.log("no_disturb", "收到了短信广播，不管了");
			return;
		}
		LogUtil.log("no_disturb", "【勿扰模式】收到短信广播 ");
		if (audioManager == null) {
			audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		}
		
		int notifyVolume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
		int ringVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
		int ringerMode = audioManager.getRingerMode();
		// Already-silent or vibrating phones, or two zero volumes, are left alone, so a broadcast
		// during the silence cannot replace the saved values with zeros.
		if (ringerMode != AudioManager.RINGER_MODE_SILENT && ringerMode != AudioManager.RINGER_MODE_VIBRATE && 
				(notifyVolume != 0 || ringVolume != 0)) {
			savedNotifyVolume = notifyVolume;
			savedRingerMode = ringerMode;
			savedRingVolume = ringVolume;
			
			// 设为静音
			audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			audioManager.setStreamVolume(AudioManager.STREAM_RING, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			
			// Clearing pending messages first means only one restore is queued, timed from this
			// silencing.
			restoreHandler.removeCallbacksAndMessages(null);
			restoreHandler.sendEmptyMessageDelayed(restoreMessage, 2000);
			
		}
	}
	

}
