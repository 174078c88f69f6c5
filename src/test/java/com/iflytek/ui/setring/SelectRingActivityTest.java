/*
 * Drives SelectRingActivity under Robolectric against the server of the StandInApp rule. Each test
 * waits for the ring list to load, finds rows by title through row(), and clicks a row's play or
 * select control. The first test mounts external storage, binds the app's PlayerService by hand
 * and grants the write-settings app-op. It then checks preview, download and the default alarm
 * ringtone. The second test writes a config.xml naming a signed-in user, opens type 0 and checks
 * that the options panel's alarm button replaces the panel with a second dialog.
 */
package com.iflytek.ui.setring;

import org.robolectric.shadows.ShadowDialog;
import com.iflytek.ui.ConfigManager;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import android.app.Dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.RingtoneManager;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.UrlItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.StandInApp;
import com.iflytek.ui.UserWorkActivityTest;
import com.iflytek.ui.helper.StoragePaths;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The ring picker lists the server's recommended rings, previews one, and downloads it to set it.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectRingActivityTest {

    /**
     * JUnit applies this rule around each test; the second test reads its server's base URL to
     * point the app's config at it.
     */
    @Rule
    public final StandInApp standIn = new StandInApp();

    /**
     * Builds every adapter row afresh with getView and compares the ring_name text after removing
     * each U+FFFC object-replacement character.
     */
    private static View row(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (title.equals(((TextView) row.findViewById(R.id.ring_name)).getText().toString().replace("\uFFFC", ""))) {
                return row;
            }
        }
        // Returning null rather than throwing lets callers poll with waitFor until the row shows
        // up.
        return null;
    }

    @Test
    public void serverRingIsPreviewedThenDownloadedAndSetAsAlarm() throws Exception {
        // The card is mounted with room, and the host's part: the player service the app binds to.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers StatFs figures for the storage directory so a free-space check sees room, and
        // the deletion below starts the test with an empty ring folder.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        StoragePaths.getInstance().deleteRecursively(new File(StoragePaths.getInstance().getRingPath()));
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // Each connection the app has bound is handed this service's binder, so `player` is the
        // instance the app's playback goes through and its current item can be asserted.
        app.ensurePlayerService();
        Intent bind = new Intent(app, PlayerService.class);
        PlayerService player = Robolectric.buildService(PlayerService.class, bind).create().get();
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            connection.onServiceConnected(bind.getComponent(), player.onBind(bind));
        }
        // Extra type 2 is the mode whose result is checked below as the default alarm ringtone;
        // setup() runs the activity through create and resume.
        SelectRingActivity picker = Robolectric.buildActivity(SelectRingActivity.class,
                new Intent().putExtra("type", 2)).setup().get();
        // The user has allowed the app to change system settings (Settings.System.canWrite).
        shadowOf((AppOpsManager) picker.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), picker.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        final ListView list = (ListView) picker.findViewById(R.id.mine_page_list);
        // The list fills from the server asynchronously, so the row is awaited before any click.
        UserWorkActivityTest.waitFor(() -> row(list, "晨光") != null);
        View row = row(list, "晨光");
        row.findViewById(R.id.play_ctrl).performClick();
        // Clicking play makes a UrlItem the player's current item; clicking another row's play
        // replaces it, which the ring3.mp3 path check confirms.
        assertTrue(player.getCurrentItem() instanceof UrlItem);
        row(list, "快接电话").findViewById(R.id.play_ctrl).performClick(); // another row's play plays that row
        assertTrue(((UrlItem) player.getCurrentItem()).getPath().endsWith("ring3.mp3"));

        // Select on the first row downloads the ring and sets it; the activity then finishes with
        // RESULT_OK and the alarm default has a URI.
        row.findViewById(R.id.select).performClick();
        UserWorkActivityTest.waitFor(() -> picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(RingtoneManager.getActualDefaultRingtoneUri(picker, RingtoneManager.TYPE_ALARM) != null);
    }

    @Test
    public void colourRingModeOpensTheChosenRingsOptionsPanel() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // User 10001 of the stand-in's seed is signed in with a number.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(app.getFilesDir(), "config.xml"))) {
            // Written before the activity is built so ConfigManager already holds the server base
            // URL and the signed-in user id and caller number when the picker starts.
            out.write(("<config><baseurl>" + standIn.server.getBaseUrl() + "</baseurl><userbussnessinfo><userid>10001"
                    + "</userid><caller>13800000001</caller></userbussnessinfo></config>").getBytes("UTF-8"));
        }
        ConfigManager.getInstance().applyConfig(ConfigInfo.load(app), false);
        // Type 0 is the mode where select opens a dialog panel instead of finishing the activity.
        SelectRingActivity picker = Robolectric.buildActivity(SelectRingActivity.class,
                new Intent().putExtra("type", 0)).setup().get();
        final ListView list = (ListView) picker.findViewById(R.id.mine_page_list);
        UserWorkActivityTest.waitFor(() -> row(list, "晨光") != null);
        row(list, "晨光").findViewById(R.id.select).performClick();
        // getLatestDialog returns the most recently shown dialog; the set_color_btn view
        // identifies it as the options panel.
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing() && panel.findViewById(R.id.set_color_btn) != null);

        // The panel's alarm button downloads the ring, then offers the local ring choices.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Storage is mounted before the alarm button is clicked, because that click starts the
        // download.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        panel.findViewById(R.id.set_alarm_btn).performClick();
        // The new latest dialog is recognised by its set_alarm_layout view, and the assertion also
        // checks that the panel was dismissed.
        UserWorkActivityTest.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.set_alarm_layout) != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing() && !panel.isShowing());
    }
}
