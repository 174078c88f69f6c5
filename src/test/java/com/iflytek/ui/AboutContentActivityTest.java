/*
 * Drives the About screen end to end under Robolectric. It clicks the check-update row, waits for
 * an UpdateDialog and confirms it, then waits for an installer intent whose content URI reads back
 * the same bytes as the server's update.apk. The StandInApp rule owns the server that both phases
 * share, and the test changes that server's update answer between them. Each wait pairs idling the
 * main looper with a short sleep, so results posted from other threads reach the main thread.
 */
package com.iflytek.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.iflytek.control.dialog.UpdateDialog;
import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.upgrade.DownloadProgressDialog;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.runner.RunWith;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The About page shows the version, and its "check update" row asks the stand-in server through
 * UpdateChecker, offers the update the server names, shows its download and starts the installer;
 * when the server offers nothing newer, it says so.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutContentActivityTest {

    /**
     * Starts the server on a free port before the test and applies a config naming it, so the
     * activity's requests reach it.
     */
    @Rule
    public final StandInApp standIn = new StandInApp();

    @Test
    public void checkUpdateRowOffersDownloadsAndInstallsTheUpdate() throws Exception {
        // Set before the activity is built, so anything checked at creation already sees mounted
        // storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AboutContentActivity activity = Robolectric.buildActivity(AboutContentActivity.class).setup().get();
        assertEquals("版本 1.0", ((TextView) activity.findViewById(R.id.about_version)).getText().toString());

        activity.findViewById(R.id.about_check_update).performClick();
        // Up to 500 rounds of about 10 ms each; the loop stops early once the latest dialog is an
        // UpdateDialog, and the assertion below fails if none appeared.
        for (int i = 0; i < 500 && !(ShadowDialog.getLatestDialog() instanceof UpdateDialog); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdateDialog);
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本1.1", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // The server records the name of each request it answered, which proves the check reached
        // it.
        assertTrue(standIn.server.getAnswered().contains("updateclient"));

        dialog.findViewById(R.id.dlg_ok).performClick();
        // Read straight after the click, so the OK handler must show the progress dialog without
        // waiting on the looper.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof DownloadProgressDialog && progress.isShowing());
        Intent installer = null;
        // getNextStartedActivity removes each intent it returns, so this keeps the first activity
        // started after the download began.
        for (int i = 0; i < 500 && installer == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
            installer = shadowOf(activity.getApplication()).getNextStartedActivity();
        }
        assertEquals("content", installer.getData().getScheme());
        // The installer's URI must resolve through the content resolver to exactly the downloaded
        // file's bytes.
        try (InputStream in = activity.getContentResolver().openInputStream(installer.getData())) {
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/files/update.apk")), in.readAllBytes());
        }
        // The download's end is broadcast just after the installer starts.
        for (int i = 0; i < 100 && progress.isShowing(); i++) {
            // Sleeping before idling lets the other thread post the completion before the looper
            // runs.
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(progress.isShowing());
        // The download's receiver is gone with it.
        assertFalse(shadowOf(activity.getApplication()).hasReceiverForIntent(
                new Intent("com.iflytek.somusicbeta.downloadcomplete")));

        // With nothing newer offered, the check shows the server's text.
        standIn.server.setUpdate("downfrom", "none");
        // Cleared so the wait below reacts only to a toast from this second check.
        ShadowToast.reset();
        activity.findViewById(R.id.about_check_update).performClick();
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }
}
