/*
 * Tests the Mine tab of the home screen. setUp starts a StandInServer and applies a config for
 * caller u1 with mRingtoneUser set. It also registers Media as the "media" provider and points the
 * system ringtone and alarm settings at media rows 1 and 2, so the tab's ring names come from
 * Media's titles. tearDown stops the server and resets the config. Each test opens the home
 * screen, selects the Mine tab, and reads the rows it shows.
 */
package com.iflytek.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.TextView;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.ui.StandInApp;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.standin.StandInServer;
import com.iflytek.ui.AboutContentActivity;
import com.iflytek.ui.ConfigManager;
import com.iflytek.ui.HomeTabFragmentActivity;


import org.junit.After;
import org.junit.runner.RunWith;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

/**
 * The Mine tab of the home screen shows the phone's current rings and, for a signed-in caller, the
 * stand-in server's colour-ring state.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTabFragmentTest {

    private StandInServer server;

    /** The media library: row n of content://media/external/audio/media is titled "铃声n". */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] { MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.TITLE });
            c.addRow(new Object[] { "/sdcard/Ringtones/" + uri.getLastPathSegment() + ".ogg", "铃声" + uri.getLastPathSegment() });
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and the config below points at it.
        server = StandInServer.start(0);
        Context app = RuntimeEnvironment.getApplication();
        ConfigInfo config = StandInApp.storeConfig(app, server.getBaseUrl());
        UserBussnessInfo user = new UserBussnessInfo();
        user.mUserId = "u1";
        user.mCaller = "13800000001";
        // Marked as having the colour-ring business, the caller gets the server's colour-ring
        // state on the tab.
        user.mRingtoneUser = true;
        config.setUserBussnessInfo(user);
        ConfigManager.getInstance().applyConfig(config, false);
        // Replaces Robolectric's provider for the media authority with Media, so resolving the
        // settings' URIs reaches its query.
        ShadowContentResolver.registerProviderInternal("media", Robolectric.setupContentProvider(Media.class));
        Settings.System.putString(app.getContentResolver(), Settings.System.RINGTONE, "content://media/external/audio/media/1");
        Settings.System.putString(app.getContentResolver(), Settings.System.ALARM_ALERT, "content://media/external/audio/media/2");
    }

    @After
    public void tearDown() {
        server.stop();
        ConfigManager.getInstance().applyConfig(new ConfigInfo(), false);
    }

    @Test
    public void tabShowsCurrentRingsAndColourRingState() throws Exception {
        HomeTabFragmentActivity activity = Robolectric.buildActivity(HomeTabFragmentActivity.class)
                .setup().get();
        activity.findViewById(R.id.home_tab_mine).performClick();
        TextView colorRing = null;
        // Polls up to 500 rounds of 10 ms until the colour-ring line and the ring name both show
        // the expected text. If they never do, the asserts below fail.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
            colorRing = (TextView) activity.findViewById(R.id.cur_coloring_name);
            TextView ring = (TextView) activity.findViewById(R.id.cur_default_ring_name);
            if (colorRing != null && "你还没有设置过彩铃".equals(colorRing.getText().toString())
                    && "铃声1".equals(ring.getText().toString())) {
                break;
            }
        }
        assertEquals("铃声1", ((TextView) activity.findViewById(R.id.cur_default_ring_name)).getText().toString());
        assertEquals("铃声2", ((TextView) activity.findViewById(R.id.cur_alarm_name)).getText().toString());
        assertEquals("你还没有设置过彩铃", colorRing.getText().toString());
        // Only checks that some cache size was written.
        assertTrue(((TextView) activity.findViewById(R.id.clean_cache_size_tv)).getText().length() > 0);
    }

    @Test
    public void aboutRowOpensTheAboutPage() {
        HomeTabFragmentActivity activity = Robolectric.buildActivity(HomeTabFragmentActivity.class).setup().get();
        activity.findViewById(R.id.home_tab_mine).performClick();
        // One idle lets the tab's view attach before the about row is clicked.
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.about_layout).performClick();
        assertEquals(AboutContentActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void colourRingLineOfACallerWithoutTheBusinessSaysToOpenIt() throws Exception {
        // Clears the business flag in the already applied config before the activity is built.
        ConfigManager.getInstance().getConfigInfo().getUserBussnessInfo().mRingtoneUser = false;
        HomeTabFragmentActivity activity = Robolectric.buildActivity(HomeTabFragmentActivity.class).setup().get();
        activity.findViewById(R.id.home_tab_mine).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("需要先开通彩铃业务",
                ((TextView) activity.findViewById(R.id.cur_coloring_name)).getText().toString());
    }
}
