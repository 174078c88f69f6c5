package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.standin.StandInServer;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The first request: SplashActivity's loadconfig, merged into the config and saved, a reply naming
 * another base URL asked again there, and the old URL kept when that one fails.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashConfigTest {

    @Test
    public void followsANewBaseUrlAndFallsBackWhenItFails() throws Exception {
        StandInServer first = StandInServer.start(0);
        StandInServer second = StandInServer.start(0);
        StandInServer gone = StandInServer.start(0);
        gone.stop();
        try {
            MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
            NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
            // The stored config points the app at the first server.
            ConfigManager.getInstance().applyConfig(StandInApp.storeConfig(app, first.getBaseUrl()), false);

            // The first server names the second: the app asks again there and keeps that answer.
            first.setBaseUrl(second.getBaseUrl());
            splashToHome(app);
            ConfigInfo config = ConfigManager.getInstance().getConfigInfo();
            assertTrue(first.getAnswered().contains("loadconfig"));
            assertTrue(second.getAnswered().contains("loadconfig"));
            assertEquals(second.getBaseUrl(), config.getBaseUrl());
            assertNotNull(config.getUid());
            assertNotNull(config.getSid());
            assertTrue(ConfigManager.getInstance().isEnabled());
            ConfigInfo saved = ConfigInfo.load(app);
            assertEquals(second.getBaseUrl(), saved.getBaseUrl());
            assertEquals(config.getUid(), saved.getUid());

            // The second names a server that is gone: the app goes back to the second, still home.
            second.setBaseUrl(gone.getBaseUrl());
            splashToHome(app);
            assertEquals(second.getBaseUrl(), ConfigManager.getInstance().getConfigInfo().getBaseUrl());
            assertEquals(second.getBaseUrl(), ConfigInfo.load(app).getBaseUrl());
        } finally {
            first.stop();
            second.stop();
            ConfigManager.getInstance().applyConfig(new ConfigInfo(), false);
        }
    }

    /** Starts the splash and runs the main looper in short steps until it starts the home screen. */
    private static void splashToHome(MyApplication app) throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
            Intent started;
            while ((started = shadowOf(app).getNextStartedActivity()) != null) {
                if (started.getComponent() != null
                        && started.getComponent().getClassName().equals(HomeTabFragmentActivity.class.getName())) {
                    return;
                }
            }
        }
        throw new AssertionError("the splash did not go home");
    }
}
