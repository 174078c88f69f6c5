package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.iflytek.control.dialog.UpdateDialog;
import com.iflytek.gionee.ringdiyclient.R;


import org.junit.Rule;
import org.junit.runner.RunWith;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The About page shows the version, and its "check update" row asks the stand-in server through
 * UpdateChecker and offers the update the server names.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutContentActivityTest {

    @Rule
    public final StandInApp standIn = new StandInApp();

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
        assertTrue(standIn.server.getAnswered().contains("updateclient"));
    }
}
