package com.iflytek.ui.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.ui.StandInApp;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.playnotification.PlayNotificationController;
import com.iflytek.standin.StandInServer;
import com.iflytek.ui.ConfigManager;
import com.iflytek.ui.HomeTabFragmentActivity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.runner.RunWith;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Statistics: events recorded through StatEventManager go up in batches (StatBatch) to the
 * stand-in; a batch that fails is kept, in memory or past 500 events in the cache, and goes up
 * with a later one. The client-end event of an exit goes up with the next start's events.
 */
@RunWith(RobolectricTestRunner.class)
public class StatEventManagerTest {

    private Context context;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = StandInServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
        // No config: the next start loads its own.
        ConfigManager.getInstance().applyConfig(new ConfigInfo(), false);
    }

    /** The app's stored config names this base URL, as at a start. */
    private void pointAt(String url) throws Exception {
        ConfigManager.getInstance().applyConfig(StandInApp.storeConfig(context, url), true);
    }

    /** The manager of a new process. */
    private static StatEventManager freshManager() throws Exception {
        Field instance = StatEventManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return StatEventManager.getInstance();
    }

    private String deadUrl() throws Exception {
        StandInServer gone = StandInServer.start(0);
        gone.stop();
        return gone.getBaseUrl();
    }

    private void onWifi() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
    }

    /**
     * Runs the main looper and the upload threads until the stand-in holds count events and its
     * reply is back (a reply cut off by the server's stop would requeue the batch in a later test).
     */
    private List<Map<String, String>> awaitStats(StatEventManager manager, int count) throws Exception {
        for (int i = 0; i < 200 && (server.getStats().size() < count || manager.eventsToUpload != null); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return server.getStats();
    }

    /** Runs the main looper and the upload threads until the batch that was out has failed. */
    private static void awaitRequeued(StatEventManager manager) throws Exception {
        ShadowLooper.idleMainLooper();
        // Failed: the batch is back among the pending events and a retry is set for later.
        for (int i = 0; i < 200 && (manager.eventsToUpload != null || !manager.handler.hasMessages(1)); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNull(manager.eventsToUpload);
    }

    @Test
    public void onWifiFiveEventsGoUpAsOneBatchAndFewerWaitForTheTimer() throws Exception {
        onWifi();
        pointAt(server.getBaseUrl());
        StatEventManager manager = freshManager();
        manager.addSplashImgStat("click", "s1");
        manager.addCheckStat("", "1", "2.0"); // no type: not recorded
        manager.addCheckStat("update", "1", "2.0");
        manager.addMsgStat("push", "r1", "m1", "k");
        manager.addActivityStat("c", "t", "x", "op", "r", "a1");
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Thread.sleep(200);
        assertEquals(0, server.getStats().size());

        manager.addDiyStat("0", "t1", "tn", "s1", "sn", "r1", "rn");
        List<Map<String, String>> stats = awaitStats(manager, 5);
        assertEquals(5, stats.size());
        assertEquals("splashimg", stats.get(0).get("event"));
        assertEquals("s1", stats.get(0).get("id"));
        assertEquals("update", stats.get(1).get("type"));
        assertEquals("diy", stats.get(4).get("event"));

        // A lone event goes up when the timer (5 to 34 s) runs out.
        manager.addSplashImgStat("click", "s2");
        ShadowLooper.idleMainLooper(35, TimeUnit.SECONDS);
        assertEquals("s2", awaitStats(manager, 6).get(5).get("id"));
    }

    @Test
    public void aFailedBatchIsKeptInFrontAndGoesUpWithTheNextOne() throws Exception {
        // On mobile data each event is added on the manager's handler (AddEventTask).
        pointAt(deadUrl());
        StatEventManager manager = freshManager();
        // The fifth sends a batch; the next five wait while it is out.
        for (int i = 0; i < 10; i++) {
            manager.addSplashImgStat("click", "s" + i);
        }
        awaitRequeued(manager);
        assertEquals(10, manager.pendingEvents.size());

        pointAt(server.getBaseUrl());
        manager.addCheckStat("update", "1", "2.0");
        List<Map<String, String>> stats = awaitStats(manager, 11);
        assertEquals(11, stats.size());
        for (int i = 0; i < 10; i++) {
            assertEquals("s" + i, stats.get(i).get("id"));
        }
        assertEquals("check", stats.get(10).get("event"));
    }

    @Test
    public void pastFiveHundredFailedEventsAreCachedAndSentByTheNextProcess() throws Exception {
        onWifi();
        pointAt(deadUrl());
        StatEventManager manager = freshManager();
        for (int i = 0; i < 501; i++) {
            manager.addSplashImgStat("click", "s" + i);
        }
        awaitRequeued(manager);
        assertNull(manager.pendingEvents);

        pointAt(server.getBaseUrl());
        CacheForEverHelper.init(context);
        manager = freshManager();
        for (int i = 0; i < 5; i++) {
            manager.addCheckStat("update", "1", "2." + i);
        }
        List<Map<String, String>> stats = awaitStats(manager, 506);
        assertEquals(506, stats.size());
        assertEquals("s0", stats.get(0).get("id"));
        assertEquals("2.4", stats.get(505).get("version"));
    }

    @Test
    public void anExitFromTheHomeScreenSendsItsEndEventWithTheNextStart() throws Exception {
        onWifi();
        pointAt(server.getBaseUrl());
        freshManager();
        HomeTabFragmentActivity home = Robolectric.buildActivity(HomeTabFragmentActivity.class).setup().get();
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertTrue(home.isFinishing());
        // The process ends here: the play notification's controller that the exit stopped goes too.
        PlayNotificationController.release();

        // The next process records its start.
        StatEventManager manager = freshManager();
        manager.addClientStart();
        ShadowLooper.idleMainLooper(35, TimeUnit.SECONDS);
        List<Map<String, String>> stats = awaitStats(manager, 2);
        assertEquals("clientend", stats.get(0).get("event"));
        assertEquals("clientstart", stats.get(stats.size() - 1).get("event"));
    }
}
