/*
 * Drives KuRingManagerService directly against a local StandInServer. Each test stores a config
 * naming that server, then plays the host: it builds the service from the intent the app queued
 * and calls onStartCommand. It then runs the main looper in steps and sleeps so the app's worker
 * threads get time, until a broadcast or the server's record of answered requests shows the
 * outcome. tearDown destroys any service a test built and resets the shared ConfigManager to an
 * empty config, so a later test does not inherit this server's address.
 */
package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.push.PushManager;
import com.iflytek.standin.StandInServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.runner.RunWith;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The background service's login by uplink SMS: KuRingManagerService.start(ctx, "login") asks the
 * stand-in who sent the SMS (queryuserinfo) 5 s later, again every 3 s while it fails, and gives up
 * with a broadcast after the fifth failure. Stopping the service drops the answers still on
 * their way.
 */
@RunWith(RobolectricTestRunner.class)
public class KuRingManagerServiceTest {

    /**
     * The actions the login path broadcasts on giving up and on success; awaitBroadcast and the
     * success test match on them.
     */
    private static final String FAILED = "com.iflytek.ringdiyclient.login.failed";
    private static final String SUCCESS = "com.iflytek.ringdiyclient.login.success";

    private MyApplication app;
    private StandInServer server;
    /**
     * Stays null until a test builds the service, so tearDown only destroys a service that exists.
     */
    private KuRingManagerService service;

    @Before
    public void setUp() throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // Port 0 lets the server take a free port; getBaseUrl carries whichever port it got into
        // the stored config.
        server = StandInServer.start(0);
        // The app's stored config names the stand-in, and nobody is signed in.
        ConfigManager.getInstance().applyConfig(StandInApp.storeConfig(app, server.getBaseUrl()), true);
    }

    @After
    public void tearDown() {
        // The last test destroys its service itself and nulls this field, so onDestroy is not
        // called a second time here.
        if (service != null) {
            service.onDestroy();
        }
        server.stop();
        // No config: the next start loads its own.
        ConfigManager.getInstance().applyConfig(new ConfigInfo(), false);
    }

    /** The host's part: the started service gets the intent that KuRingManagerService.start sent. */
    private void startLogin() {
        KuRingManagerService.start(app, "login");
        Intent intent;
        // The app may queue other services first; the loop skips them until the intent aimed at
        // KuRingManagerService.
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (!KuRingManagerService.class.getName().equals(intent.getComponent().getClassName()));
        // A repeated start reaches the instance already built, as the host would deliver it,
        // instead of creating a second service.
        if (service == null) {
            service = Robolectric.buildService(KuRingManagerService.class, intent).create().get();
        }
        service.onStartCommand(intent, 0, 1);
    }

    /** Runs the main looper and the worker threads until a broadcast of this action, or 30 s. */
    private Intent awaitBroadcast(String action) throws Exception {
        // Each round advances the looper 100 ms, so 1500 rounds give 150 s of app time, enough for
        // the 5 s first query plus four 3 s retries (17 s). The 20 ms sleeps add up to 30 s of
        // real time for the worker threads.
        for (int i = 0; i < 1500; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // getBroadcastIntents holds every broadcast sent so far, so one sent in an earlier
            // round is still found.
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                if (action.equals(sent.getAction())) {
                    return sent;
                }
            }
            Thread.sleep(20);
        }
        // Returning null lets the caller's assertNotNull report the timeout.
        return null;
    }

    private int queries() {
        // Collections.frequency counts duplicates, so each retry of queryuserinfo adds one.
        return Collections.frequency(server.getAnswered(), "queryuserinfo");
    }

    @Test
    public void aQueryThatKeepsFailingIsRetriedAndGivenUpAfterTheFifth() throws Exception {
        startLogin();
        Intent failed = awaitBroadcast(FAILED);
        assertNotNull(failed);
        // The count equals the number of attempts, so a query sent after giving up would make this
        // 6 and fail.
        assertEquals(5, queries());
        assertEquals("2002", failed.getStringExtra("com.iflytek.ringdiyclient.login.returncode"));
    }

    @Test
    public void theDeviceWhoseUplinkSmsCameInIsSignedInOnTheRetry() throws Exception {
        startLogin();
        // Waits for the first query alone, so the SMS below lands between the first attempt and
        // its retry.
        for (int i = 0; i < 300 && queries() == 0; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals(1, queries());
        // Because the server only learns of the SMS after the first query has been answered, the
        // retry is the one that must succeed; the count of 2 below checks that.
        server.receiveUplinkSms("13800000001", ConfigManager.getInstance().getDeviceId());

        assertNotNull(awaitBroadcast(SUCCESS));
        assertEquals(2, queries());
        ConfigInfo config = ConfigManager.getInstance().getConfigInfo();
        assertTrue(config.isLogin());
        assertEquals("13800000001", config.getCaller());
        // ConfigInfo.load reads the stored file, so this checks that the caller was saved and not
        // only held in memory.
        assertEquals("13800000001", ConfigInfo.load(app).getCaller());
        // The signed-in user's queries are started.
        List<String> actions = new ArrayList<>();
        Intent next;
        // Drains every service the sign-in started; their actions are collected to look for the
        // status query.
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            actions.add(next.getAction());
        }
        assertTrue(actions.contains(BackgroundQueryManager.ACTION_QUERY_BLI_STATUS));
        // A success must not also have sent a failure broadcast on an earlier attempt.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            assertTrue(!FAILED.equals(sent.getAction()));
        }
    }

    @Test
    public void aRingDownloadIsCountedAndThePushAccountBoundOnTheServersAnswer() throws Exception {
        // User 10001 of the stand-in's seed is signed in.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(app.getFilesDir(), "config.xml"))) {
            // User id 10001 written here is the key that getPlayCount is checked with below.
            out.write(("<config><baseurl>" + server.getBaseUrl() + "</baseurl><userbussnessinfo><userid>10001</userid>"
                    + "<caller>13800000001</caller></userbussnessinfo></config>").getBytes("UTF-8"));
        }
        ConfigManager.getInstance().applyConfig(ConfigInfo.load(app), true);
        MyApplication.ringId = "0123456789abcdef";
        KuRingManagerService.onRingDownloaded(app);
        Intent intent;
        // Skips other started services; the loop also stops on null, so assertNotNull reports a
        // missing update intent.
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (intent != null && !BackgroundQueryManager.ACTION_UPDATE_USERDOWNLOAD_STATUS.equals(intent.getAction()));
        assertNotNull(intent);
        service = Robolectric.buildService(KuRingManagerService.class, intent).create().get();
        service.onStartCommand(intent, 0, 1);
        // The alarm for the push account binding goes off.
        service.queryManager.bindPushAccount();
        // The loop ends only when both the binding and the play count hold, or after 300 rounds.
        for (int i = 0; i < 300 && !(PushManager.isAccountBound(app) && CacheForEverHelper.getPlayCount("10001") == 1); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(PushManager.isAccountBound(app));
        assertEquals(1, CacheForEverHelper.getPlayCount("10001"));
    }

    @Test
    public void stoppingTheServiceDropsTheSettingsAnswersStillOnTheirWay() throws Exception {
        // Built without an intent; the action reaches the service only through onStartCommand.
        service = Robolectric.buildService(KuRingManagerService.class).create().get();
        service.onStartCommand(new Intent(BackgroundQueryManager.ACTION_QUERYSERVERSCONFIGS), 0, 1);
        // Only sleeps, up to 250 × 20 ms = 5 s, without running the main looper, until the server
        // has seen both requests.
        for (int i = 0; i < 250 && !server.getAnswered().containsAll(Arrays.asList("queryconfigs", "revbs")); i++) {
            Thread.sleep(20);
        }
        // Nulled after destroying so tearDown does not destroy it again.
        service.onDestroy();
        service = null;
        // 25 rounds give 2.5 s of looper time for anything still queued; both cached results must
        // stay null.
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertNull(CacheForEverHelper.readQueryConfigsResult());
        assertNull(CacheForEverHelper.readQueryRevbsResult());
    }
}
