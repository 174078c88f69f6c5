/*
 * Content observer that briefly silences the phone when a change arrives during the configured
 * do-not-disturb window. onChange reads the PhoneNoDisturb settings from the application and
 * checks the current time against the window. It then saves the current ringer mode and the
 * notification and ring volumes, zeroes them, and posts message 100 to VolumeRestoreHandler, which
 * puts the saved values back 2000 ms later. The saved fields are package-visible because that
 * handler reads and resets them.
 */
package com.iflytek.utility;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;

import com.iflytek.ui.MyApplication;

import java.util.Calendar;

public class DoNotDisturbSmsObserver extends ContentObserver {
    
    AudioManager audioManager;
    public static final Uri smsAllUri = Uri.parse("content://sms/");
    public static final Uri smsUri = Uri.parse("content://sms");
    int savedRingerMode;
    int savedNotifyVolume;
    int savedRingVolume;
    private VolumeRestoreHandler restoreHandler = new VolumeRestoreHandler(this);
    private Context context;
    
    public DoNotDisturbSmsObserver(Handler handler, Context context) {
        super(handler);
        // -1 marks that no ringer mode is saved; VolumeRestoreHandler sets it back to -1 after
        // restoring.
        savedRingerMode = -1;
        this.context = context;
    }

    /**
     * Builds start and end instants on today's date with seconds and milliseconds zeroed. If start
     * is before end, the window is the closed range between them. If start is after end, the
     * window wraps past midnight: with 22:00 to 07:00, 23:30 and 06:00 are inside, but 12:00 is
     * before start and after end, so it is outside. Equal start and end, or missing or invalid
     * settings, give false.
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
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		try {
			PhoneNoDisturb noDisturb = MyApplication.getInstance().getNoDisturb();
			if (noDisturb == null || !noDisturb.mWorking) {
				return;
			}
			
			if (!isInDoNotDisturbPeriod(noDisturb)) {
				return;
			}
			
			if (audioManager == null) {
				audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			}
			
			int notifyVolume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
			int ringVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
			int ringerMode = audioManager.getRingerMode();
			// Acts only when sound is audible. When the phone is already silent or vibrating, or
			// both volumes are zero, nothing is saved, so a second change during the silence
			// cannot overwrite the saved values with zeros.
			if (ringerMode != AudioManager.RINGER_MODE_SILENT && ringerMode != AudioManager.RINGER_MODE_VIBRATE && 
					(notifyVolume != 0 || ringVolume != 0)) {
				savedNotifyVolume = notifyVolume;
				savedRingerMode = ringerMode;
				savedRingVolume = ringVolume;
				
				// 设为静音
				audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
				audioManager.setStreamVolume(AudioManager.STREAM_RING, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
				audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
				
				// Removing any pending restore first leaves a single restore, due 2000 ms after
				// this silencing.
				restoreHandler.removeCallbacksAndMessages(null);
				restoreHandler.sendEmptyMessageDelayed(100, 2000);
			}
		}
		catch (Exception e) {
			// Failures are printed and swallowed, so one bad change never stops later
			// notifications.
			e.printStackTrace();
		}
	}
}
