/*
 * Robolectric tests of UpgradeManager's check, download and install flow, run against a
 * StandInServer started for each test that GnAppUpgradeImple is pointed at. The listener appends
 * each check result code to results, and waitFor polls that list. A code 1 precedes the upgrade
 * dialog, and the flow waits for code 3 once the download is under way. confirm clicks the
 * dialog's upgrade button. installed takes the installer intent that the activity started and
 * reads the APK through its content URI. The tests change the server's upgrade fields and files
 * (patch, damaged patch, newer file, forced update) and compare the installed bytes and the codes
 * seen.
 */
package com.iflytek.ui.gioneeupgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.standin.StandInServer;
import com.iflytek.ui.MyApplication;
import com.obtatec.appupgrade.common.GnAppUpgradeImple;

import io.sigpipe.jbsdiff.Diff;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The manual check (Mine tab): the stand-in offers its update, the dialog asks, confirming downloads
 * it (or a patch for the installed APK, or after a damaged patch the full APK), checks its MD5 and
 * starts the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeManagerTest {

    /**
     * Every check result code in arrival order; one test clears it between two rounds.
     */
    private final List<Integer> results = new ArrayList<>();
    /**
     * Only onCheckUpgradeResult records anything; clicks and cancels are ignored.
     */
    private final UpgradeListener listener = new UpgradeListener() {
        public void onCheckUpgradeResult(int rc, boolean slience) { results.add(rc); }
        public void onClickUpgrade(boolean slience) { }
        public void onCancleUpgrade(boolean slience) { }
    };
    private StandInServer server;
    private MyApplication app;
    private Activity act;
    private UpgradeManager manager;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick a free port, and the base URL is read back from it.
        server = StandInServer.start(0);
        GnAppUpgradeImple.setServerUrl(server.getBaseUrl());
        // External storage is reported as mounted so the download has somewhere to write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = (MyApplication) RuntimeEnvironment.getApplication();
        act = Robolectric.buildActivity(Activity.class).setup().get();
        // act is set as the app's current activity and also passed to getInstance; installed()
        // reads the installer start from act.
        app.setCurrentActivity(act);
        manager = UpgradeManager.getInstance(act);
        manager.addListener(listener);
    }

    @After
    public void tearDown() {
        // Removing the listener keeps one test's codes out of another's list if getInstance hands
        // back the same manager.
        manager.removeListener(listener);
        server.stop();
    }

    @Test
    public void offeredUpdateIsAskedDownloadedVerifiedAndInstalled() throws Exception {
        checkAndConfirm();
        assertEquals("1.1", manager.upgradeManager.getVersionName());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/files/update.apk")), installed());
    }

    @Test
    public void patchForTheInstalledVersionIsAppliedAndVerified() throws Exception {
        byte[] apk = Files.readAllBytes(Paths.get("stubs/server/data/files/update.apk"));
        // sourceDir is the installed APK. jbsdiff diffs it against update.apk, so applying the
        // patch to that APK should give update.apk.
        String base = app.getPackageManager().getApplicationInfo(app.getPackageName(), 0).sourceDir;
        ByteArrayOutputStream patch = new ByteArrayOutputStream();
        Diff.diff(Files.readAllBytes(Paths.get(base)), apk, patch);
        server.putFile("update.patch", patch.toByteArray());
        server.setUpgrade("patchfrom", "1");

        checkAndConfirm();
        assertArrayEquals(apk, installed());
        // No error on the way (a failed patch reports 2, then fetches the whole APK).
        assertEquals(Arrays.asList(1, 3), results);
        assertEquals(patch.size(), manager.upgradeManager.getApkSize());
    }

    @Test
    public void damagedPatchIsReportedAndTheFullApkOfferedAndInstalled() throws Exception {
        // These bytes are not a valid patch, so applying them fails.
        server.putFile("update.patch", "damaged".getBytes());
        server.setUpgrade("patchfrom", "1");
        manager.checkUpgrade(false);
        // The first confirm waits for the first code 1. After the failure code 2 and its toast,
        // confirm(2) waits for a second code 1, the full APK offered again.
        confirm(1);
        waitFor(2);
        assertEquals("升级文件有误", ShadowToast.getTextOfLatestToast());
        confirm(2);
        waitFor(3);
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/files/update.apk")), installed());
    }

    @Test
    public void newerVersionReplacesTheOlderOnesFileOnTheFirstTry() throws Exception {
        checkAndConfirm();
        byte[] older = installed();
        // 1.2: the same size as 1.1, another last byte.
        byte[] newer = older.clone();
        // XOR with 1 flips only the lowest bit, so the two files have the same length and differ
        // only in their last byte.
        newer[newer.length - 1] ^= 1;
        server.putFile("update12.apk", newer);
        server.setUpgrade("file", "update12.apk");
        server.setUpgrade("versioncode", "3");
        server.setUpgrade("updateversion", "1.2");
        // Cleared so that this round's codes are checked on their own: [1, 3] means the older file
        // did not cause a failure on the way.
        results.clear();
        checkAndConfirm();
        assertArrayEquals(newer, installed());
        assertEquals(Arrays.asList(1, 3), results);
    }

    @Test
    public void forcedUpdateCannotBeDismissed() throws Exception {
        server.setUpgrade("needupdate", "2");
        manager.checkUpgrade(false);
        waitFor(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.upgrade_btn).performClick();
        // Task by task until the download starts: its end would close the dialog.
        for (int i = 0; i < 20 && !(ShadowDialog.getLatestDialog() instanceof DownloadProgressDialog); i++) {
            // runOneTask runs a single queued main-thread task, so the loop stops as soon as the
            // progress dialog appears.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        Dialog progress = ShadowDialog.getLatestDialog();
        progress.onBackPressed();
        assertTrue(progress instanceof DownloadProgressDialog && progress.isShowing());
        // The forced download must still finish and report code 3.
        waitFor(3);
    }

    @Test
    public void progressOfAPackageOver21MbShowsItsPercent() {
        DownloadProgressDialog progress = new DownloadProgressDialog(act, false);
        progress.show();
        // 30,000,000 of 60,000,000 bytes gives 0.5, shown as "50%".
        progress.updateProgress(30_000_000, 60_000_000);
        assertEquals("50%", ((TextView) progress.findViewById(R.id.progress_percent_tv)).getText().toString());
    }

    /** Checks as the Mine tab does, confirms the offered update and waits for the download. */
    private void checkAndConfirm() throws InterruptedException {
        manager.checkUpgrade(false);
        confirm(1);
        waitFor(3);
    }

    /** Confirms the update offered for the given time and sees its download start. */
    private void confirm(int offer) throws InterruptedException {
        // offer is how many code 1 results must have arrived; confirm(2) therefore acts on the
        // second offer.
        waitFor(1, offer);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpgradeDialog && dialog.isShowing());
        dialog.findViewById(R.id.upgrade_btn).performClick();
        // Runs the work the click posted so that the progress dialog is already the latest dialog.
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DownloadProgressDialog);
    }

    /** The APK that the installer was started with, read through its content URI. */
    private byte[] installed() throws Exception {
        ShadowActivity.IntentForResult started = null;
        // The installer is started after a background download, so this polls up to 100 times, 30
        // ms apart (about 3 s).
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(30);
            started = shadowOf(act).getNextStartedActivityForResult();
        }
        assertNotNull(started);
        Intent intent = started.intent;
        // The installer intent must carry the APK MIME type, a content URI and a read grant; the
        // bytes are then read back through the resolver.
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals("content", intent.getData().getScheme());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = app.getContentResolver().openInputStream(intent.getData())) {
            return in.readAllBytes();
        }
    }

    private void waitFor(int result) throws InterruptedException {
        waitFor(result, 1);
    }

    private void waitFor(int result, int times) throws InterruptedException {
        // Each round sleeps 30 ms and advances the main looper by 100 ms, for up to 100 rounds. It
        // counts occurrences, so waitFor(1, 2) needs two 1s, and the failure message lists all the
        // codes seen.
        for (int i = 0; i < 100 && Collections.frequency(results, result) < times; i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue("results " + results, Collections.frequency(results, result) >= times);
    }
}
