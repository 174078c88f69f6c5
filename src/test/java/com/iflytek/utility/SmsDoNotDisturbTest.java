package com.iflytek.utility;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.ui.MyApplication;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.Test;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * SMS do-not-disturb: the manifest's SmsDisturbReceiver and the DoNotDisturbSmsObserver that
 * MyApplication registers both mute an SMS inside the app's do-not-disturb window and restore the
 * sound 2 s later. Windows are set relative to the current time, so the result does not depend on
 * the hour.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsDoNotDisturbTest {

    private MyApplication app;
    private AudioManager audio;

    @Before
    public void setUp() throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // The settings read at start (InitSettingsTask) replace the app's setting: let them land.
        final CountDownLatch started = new CountDownLatch(1);
        CacheForEverHelper.runAsync(started::countDown);
        started.await(5, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        // The observer is kept in a static; the one of an earlier test's app would answer here.
        Field observer = MyApplication.class.getDeclaredField("smsObserver");
        observer.setAccessible(true);
        observer.set(null, null);

        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0);
        audio.setStreamVolume(AudioManager.STREAM_RING, 6, 0);
    }

    /** The app's setting as the window [now + startMinutes, now + endMinutes] of today. */
    private void window(int startMinutes, int endMinutes, boolean working) {
        PhoneNoDisturb noDisturb = app.getNoDisturb();
        Calendar start = Calendar.getInstance();
        start.add(Calendar.MINUTE, startMinutes);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.MINUTE, endMinutes);
        noDisturb.mStartHour = start.get(Calendar.HOUR_OF_DAY);
        noDisturb.mStartMinute = start.get(Calendar.MINUTE);
        noDisturb.mEndHour = end.get(Calendar.HOUR_OF_DAY);
        noDisturb.mEndMinute = end.get(Calendar.MINUTE);
        noDisturb.mWorking = working;
    }

    private void smsArrives() {
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
        app.getContentResolver().notifyChange(Uri.parse("content://sms/inbox/1"), null);
        ShadowLooper.idleMainLooper();
    }

    private void assertSound(int ringerMode, int notifyVolume, int ringVolume) {
        assertEquals(ringerMode, audio.getRingerMode());
        assertEquals(notifyVolume, audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
        assertEquals(ringVolume, audio.getStreamVolume(AudioManager.STREAM_RING));
    }

    @Test
    public void manifestReceiverMutesInsideAWindowAcrossMidnightAndRestoresAfter2s() {
        // Starts 2 h ahead and ends 1 h ahead: end before start (through midnight) and holds now.
        window(120, 60, true);
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
        ShadowLooper.idleMainLooper();
        assertSound(AudioManager.RINGER_MODE_SILENT, 0, 0);

        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertSound(AudioManager.RINGER_MODE_SILENT, 0, 0);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertSound(AudioManager.RINGER_MODE_NORMAL, 5, 6);
    }

    @Test
    public void observerTheAppRegistersMutesAnSmsAndASecondOneKeepsTheSavedSound() {
        window(120, 60, true);
        app.registerSmsObserver();
        app.getContentResolver().notifyChange(Uri.parse("content://sms/inbox/1"), null);
        ShadowLooper.idleMainLooper();
        assertSound(AudioManager.RINGER_MODE_SILENT, 0, 0);

        // A second message while muted must not save the muted state over the audible one.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        app.getContentResolver().notifyChange(Uri.parse("content://sms/inbox/2"), null);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertSound(AudioManager.RINGER_MODE_NORMAL, 5, 6);
    }

    @Test
    public void outsideTheWindowOrWhileOffAnSmsChangesNothing() {
        app.registerSmsObserver();
        // From 1 h ahead to 1 h ago: across midnight, but now falls in the gap.
        window(60, -60, true);
        smsArrives();
        assertSound(AudioManager.RINGER_MODE_NORMAL, 5, 6);

        window(120, 60, false);
        smsArrives();
        assertSound(AudioManager.RINGER_MODE_NORMAL, 5, 6);
    }
}
