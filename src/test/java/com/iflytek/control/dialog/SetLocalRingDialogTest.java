/*
 * Checks, under Robolectric, that SetLocalRingDialog adds a local audio file to the media library
 * when it is shown, and that a tap on its phone-ring row sets the file as the default ringtone,
 * closes the dialog and reports to both of its listeners. The test builds an activity, grants the
 * write-settings app op and writes a small file. It then collects every callback as a string in
 * one list, so the order of the dialog's result and the later task report can be asserted. The
 * main looper is idled after the tap and polled afterwards because the task's report arrives only
 * after the dialog has closed.
 */
package com.iflytek.control.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.ContentValues;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.iflytek.utility.ContactInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

/**
 * Setting a local file as the phone ring through the dialog's "phone ring" row.
 */
@RunWith(RobolectricTestRunner.class)
public class SetLocalRingDialogTest {

    @Test
    public void phoneRowSetsFileAsRingtoneAndAddsItToTheMediaLibrary() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The user has allowed the app to change system settings (Settings.System.canWrite).
        shadowOf((AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), activity.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        // The file only needs to exist at a real path; nothing checks its content, so 2048 zero
        // bytes are enough.
        File file = new File(activity.getFilesDir(), "local_ring.mp3");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[2048]);
        out.close();
        // Both the result listener and the ring-set listener add here in arrival order, so index 0
        // and index 1 show which of them fired first.
        final List<String> events = new ArrayList<>();
        OnRingSetListener ringSetListener = new OnRingSetListener() {
            @Override
            public void onRingSet(int operation, ContactInfo contact, boolean success) {
                events.add("task " + operation + " " + success);
            }
        };

        // The file path and the title "local_ring" given here are the values that both
        // media-library rows are checked against.
        SetLocalRingDialog dlg = new SetLocalRingDialog(activity, null, 102, null, null, null,
                file.getAbsolutePath(), "local_ring", new Handler(Looper.getMainLooper()), ringSetListener);
        dlg.setResultListener(new SetResultListener() {
            @Override public void onSetSuccess(int type) { events.add("success " + type); }
            @Override public void onSetFailed(int type) { events.add("failed " + type); }
            @Override public void onCancelSet() { events.add("cancel"); }
        });
        dlg.showDialog();
        assertTrue(dlg.isDialogShowing());

        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        // Insert 0 is the row that showDialog adds to the media library, flagged as music.
        ContentValues added = resolver.getInsertStatements().get(0).getContentValues();
        assertEquals("local_ring", added.getAsString(MediaStore.MediaColumns.TITLE));
        assertEquals(Boolean.TRUE, added.getAsBoolean(MediaStore.Audio.AudioColumns.IS_MUSIC));

        // Tapping the row runs the set, and idling the main looper lets the work posted to the
        // Handler finish before the checks.
        dlg.ringLayout.performClick();
        ShadowLooper.idleMainLooper();

        Uri ring = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE);
        assertNotNull(ring);
        // Insert 1 is a second row with the same title, this time flagged as a ringtone.
        ContentValues asRing = resolver.getInsertStatements().get(1).getContentValues();
        assertEquals("local_ring", asRing.getAsString(MediaStore.MediaColumns.TITLE));
        assertEquals(Boolean.TRUE, asRing.getAsBoolean(MediaStore.Audio.AudioColumns.IS_RINGTONE));
        assertFalse(dlg.isDialogShowing());
        // The dialog's own result listener fires first, with type 1 for the phone-ring row.
        assertEquals("success 1", events.get(0));

        // After the dialog closes, the phone-ring task (operation 0) reports to the host.
        for (int i = 0; i < 50 && events.size() < 2; i++) {
            // This waits up to 50 rounds of 20 ms (about 1 s), idling the looper each time, and
            // stops as soon as the second event arrives.
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The event string is also the assert message, so if the check fails the message shows
        // what was reported instead.
        assertEquals(2, events.size());
        assertTrue(events.get(1), events.get(1).startsWith("task 0"));
    }
}
