/*
 * Drives SettingsActivity through its own widgets and checks the effects elsewhere: the stored
 * do-not-disturb, the ringer mode after an SMS inbox change, ClientSettings, and whether a push
 * event is recorded. hhmm builds times relative to the current clock, so each window's position
 * around now holds at any hour. save fills the form and clicks save. pushKept sends a push
 * broadcast and reads back whether it was kept.
 */
package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.ui.data.ClientSettings;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The settings page, opened from the Mine tab, sets the do-not-disturb through app messages 4 and
 * 3, and the push and start-sound switches that GNPushReceiver and the splash read.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Calendar.add rolls over midnight: at 23:30, hhmm(120) gives "01:30"; %02d keeps two digits,
     * so 9:05 reads "09:05".
     */
    private static String hhmm(int minutesFromNow) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minutesFromNow);
        return String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    private static void save(SettingsActivity page, boolean noDisturb, String start, String end, boolean push, boolean audio) {
        ((CheckBox) page.findViewById(R.id.setting_no_disturb)).setChecked(noDisturb);
        ((EditText) page.findViewById(R.id.setting_no_disturb_start)).setText(start);
        ((EditText) page.findViewById(R.id.setting_no_disturb_end)).setText(end);
        ((CheckBox) page.findViewById(R.id.setting_push_info)).setChecked(push);
        ((CheckBox) page.findViewById(R.id.setting_start_audio)).setChecked(audio);
        page.findViewById(R.id.setting_save).performClick();
        // Runs what the save click posted before the caller reads the results.
        ShadowLooper.idleMainLooper();
    }

    private static boolean pushKept(Context app, String id) {
        // Addressed to the app's own package, so only its receivers get it.
        Intent push = new Intent("com.obtatec.push.action.PUSH_EVENT").setPackage(app.getPackageName())
                .putExtra("event", "message")
                .putExtra("data", "{\"title\":\"t\",\"description\":\"d\",\"push_sp\":\"3\","
                        + "\"custom_content\":{\"mt\":\"1\",\"mst\":\"10\",\"id\":\"" + id + "\"}}");
        app.sendBroadcast(push);
        ShadowLooper.idleMainLooper();
        // Defaults to false, so an id that was never written counts as not kept.
        return app.getSharedPreferences("pushmsg_rc_sts_file.xml", Context.MODE_PRIVATE).getBoolean(id, false);
    }

    @Test
    public void pageSetsDoNotDisturbAcrossMidnightAndTurnsPushAndStartSoundOff() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // Blocks, at most 5 s, until a task handed to CacheForEverHelper.runAsync has run, then
        // idles the main looper.
        CountDownLatch started = new CountDownLatch(1);
        CacheForEverHelper.runAsync(started::countDown);
        started.await(5, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        // smsObserver is private and static, hence reflection and set(null, null) with no
        // instance.
        Field observer = MyApplication.class.getDeclaredField("smsObserver");
        observer.setAccessible(true);
        observer.set(null, null);
        // A known starting point of normal mode at volume 6 makes the switch to silent and back
        // observable.
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        audio.setStreamVolume(AudioManager.STREAM_RING, 6, 0);

        // Opened from the Mine tab's row, as a user does.
        HomeTabFragmentActivity home = Robolectric.buildActivity(HomeTabFragmentActivity.class).setup().get();
        home.findViewById(R.id.home_tab_mine).performClick();
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.settings_layout).performClick();
        // The click only queues the intent; the page is built here from it.
        Intent opened = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());
        SettingsActivity page = Robolectric.buildActivity(SettingsActivity.class, opened).setup().get();

        // From 2 h ahead to 1 h ahead: through midnight, and now is inside.
        save(page, true, hhmm(120), hhmm(60), false, false);
        assertTrue(CacheForEverHelper.readNoDisturb().mWorking);
        // The assertions tie the ringer change to this notifyChange on an SMS inbox URI.
        app.getContentResolver().notifyChange(android.net.Uri.parse("content://sms/inbox/1"), null);
        ShadowLooper.idleMainLooper();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        // 2 s of looper time later the ringer must be back to normal.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        ClientSettings settings = ClientSettings.loadSettings(app);
        assertFalse(settings.isPlayStartAudio());
        // Push was turned off by the save above, so the event is not kept.
        assertFalse(pushKept(app, "m1"));

        // From 1 h ahead to 1 h ago: now falls outside; push back on.
        page = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // At 10:00 this sets 11:00 to 09:00, a window wrapping through midnight that excludes
        // 10:00; the first window, 12:00 to 11:00, included it.
        save(page, true, hhmm(60), hhmm(-60), true, true);
        app.getContentResolver().notifyChange(android.net.Uri.parse("content://sms/inbox/2"), null);
        ShadowLooper.idleMainLooper();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        // Push is back on, so this event is kept.
        assertTrue(pushKept(app, "m2"));
    }
}
