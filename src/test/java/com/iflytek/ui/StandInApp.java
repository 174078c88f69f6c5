package com.iflytek.ui;

import android.content.Context;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.standin.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * The stand-in server on a free port, with the app pointed at it as its start does: the stored
 * config names the server and is applied. Afterwards the server stops and the config is reset.
 */
public class StandInApp extends ExternalResource {

    public StandInServer server;

    @Override
    protected void before() throws Throwable {
        server = StandInServer.start(0);
        // Each test has a new app: the app downloads' manager made for an earlier test's app goes.
        Field appDownloads = KuRingManagerService.class.getDeclaredField("appDownloads");
        appDownloads.setAccessible(true);
        appDownloads.set(null, null);
        ConfigManager.getInstance().applyConfig(storeConfig(RuntimeEnvironment.getApplication(), server.getBaseUrl()), false);
    }

    @Override
    protected void after() {
        server.stop();
        ConfigManager.getInstance().applyConfig(new ConfigInfo(), false);
    }

    /** Writes the app's stored config naming baseUrl, and loads it back as the app does. */
    public static ConfigInfo storeConfig(Context app, String baseUrl) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "config.xml"))) {
            out.write(("<config><baseurl>" + baseUrl + "</baseurl></config>").getBytes("UTF-8"));
        }
        return ConfigInfo.load(app);
    }
}
