package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.iflytek.control.dialog.UpdateDialog;
import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.standin.StandInServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The About page shows the version, and its "check update" row asks the stand-in server through
 * UpdateChecker and offers the update the server names.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutContentActivityTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        Context app = RuntimeEnvironment.getApplication();
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "config.xml"))) {
            out.write(("<config><baseurl>" + server.getBaseUrl() + "</baseurl></config>").getBytes("UTF-8"));
        }
        ConfigManager.getInstance().applyConfig(ConfigInfo.load(app), false);
    }

    @After
    public void tearDown() {
        server.stop();
        ConfigManager.getInstance().applyConfig(new ConfigInfo(), false);
    }

    @Test
    public void checkUpdateRowShowsTheOfferedVersion() throws Exception {
        AboutContentActivity activity = Robolectric.buildActivity(AboutContentActivity.class).setup().get();
        assertEquals("版本 1.0", ((TextView) activity.findViewById(R.id.about_version)).getText().toString());

        activity.findViewById(R.id.about_check_update).performClick();
        for (int i = 0; i < 500 && !(ShadowDialog.getLatestDialog() instanceof UpdateDialog); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdateDialog);
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本1.1", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertTrue(server.getAnswered().contains("updateclient"));
    }
}
