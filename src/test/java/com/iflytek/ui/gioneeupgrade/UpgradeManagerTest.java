package com.iflytek.ui.gioneeupgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.standin.StandInServer;
import com.iflytek.ui.MyApplication;
import com.obtatec.appupgrade.common.GnAppUpgradeImple;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The manual check (Mine tab): the stand-in offers its update, the dialog asks, confirming downloads it. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeManagerTest {

    private final List<Integer> results = new ArrayList<>();
    private final UpgradeListener listener = new UpgradeListener() {
        public void onCheckUpgradeResult(int rc, boolean slience) { results.add(rc); }
        public void onClickUpgrade(boolean slience) { }
        public void onCancleUpgrade(boolean slience) { }
    };

    @Test
    public void offeredUpdateIsAskedAndDownloaded() throws Exception {
        StandInServer server = StandInServer.start(0);
        try {
            GnAppUpgradeImple.setServerUrl(server.getBaseUrl());
            MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
            Activity act = Robolectric.buildActivity(Activity.class).setup().get();
            app.setCurrentActivity(act);
            UpgradeManager manager = UpgradeManager.getInstance(act);
            manager.addListener(listener);
            manager.checkUpgrade(false);
            waitFor(1);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof UpgradeDialog && dialog.isShowing());
            assertEquals("1.1", manager.upgradeManager.getVersionName());

            dialog.findViewById(R.id.upgrade_btn).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(ShadowDialog.getLatestDialog() instanceof DownloadProgressDialog);
            waitFor(3);
            File apk = new File(app.getExternalFilesDir("upgrade"), app.getPackageName() + ".apk");
            assertEquals(new File("stubs/server/data/files/update.apk").length(), apk.length());
        } finally {
            manager().removeListener(listener);
            server.stop();
        }
    }

    private UpgradeManager manager() {
        return UpgradeManager.getInstance(RuntimeEnvironment.getApplication());
    }

    private void waitFor(int result) throws InterruptedException {
        for (int i = 0; i < 100 && !results.contains(result); i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue("results " + results, results.contains(result));
    }
}
