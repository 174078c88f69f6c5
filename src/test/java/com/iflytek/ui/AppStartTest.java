package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.iflytek.player.PlayerService;
import com.iflytek.standin.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The start: the stand-in server, then the manifest's launcher activity, with the main looper run
 * through the splash to the home screen. It plays the host's part (creating the services and
 * activities the app starts, destroying the activities that finish, connecting the bound player
 * service), prints each activity it reaches (the home screen once a start) and writes a PNG of
 * each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    private final Map<String, Service> services = new HashMap<>();
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private Activity current;
    private int screens;
    private int homes;

    @Test
    public void startsFromSplashToHome() throws Exception {
        StandInServer server = StandInServer.start(StandInServer.DEFAULT_PORT);
        // The device's AAC encoder, which the app's made rings go through: a stand-in that hands the PCM on.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
        try {
            MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
            onWifi(app);
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The first start fetches the splash images; a second start from the launcher shows them.
            for (int run = 0; run < 2; run++) {
                current = null;
                show(Robolectric.buildActivity(SplashActivity.class, launch));
                for (int i = 0; i < 300 && !(current instanceof HomeTabFragmentActivity); i++) {
                    step(app);
                }
                for (int i = 0; i < 30; i++) {
                    step(app);
                }
                capture(current);
            }
            List<String> answered = server.getAnswered();
            System.out.println("stand-in answered: " + answered);
            assertTrue(current instanceof HomeTabFragmentActivity);
            assertEquals(2, homes);
            assertTrue(answered.contains("loadconfig"));
        } finally {
            server.stop();
        }
    }

    /** Runs the main looper 100 ms on, lets the app's worker threads run, and does the host's part. */
    private void step(MyApplication app) throws Exception {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Thread.sleep(20);
        ShadowApplication host = shadowOf(app);
        Intent intent;
        while ((intent = host.getNextStartedService()) != null) {
            startService(app, intent);
        }
        while ((intent = host.getNextStartedActivity()) != null) {
            if (intent.getComponent() == null) {
                System.out.println("asked the system: " + intent);
                continue;
            }
            Class<?> cls = Class.forName(intent.getComponent().getClassName());
            show(Robolectric.buildActivity(cls.asSubclass(Activity.class), intent));
        }
        // The system destroys the activities that finished.
        for (Iterator<ActivityController<? extends Activity>> it = activities.iterator(); it.hasNext();) {
            ActivityController<? extends Activity> controller = it.next();
            if (controller.get().isFinishing()) {
                controller.close();
                it.remove();
            }
        }
    }

    private void startService(MyApplication app, Intent intent) throws Exception {
        String name = intent.getComponent().getClassName();
        Service service = services.get(name);
        if (service == null) {
            Class<? extends Service> cls = Class.forName(name).asSubclass(Service.class);
            service = Robolectric.buildService(cls, intent).create().get();
            services.put(name, service);
            if (service instanceof PlayerService) {
                for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
                    connection.onServiceConnected(intent.getComponent(), service.onBind(intent));
                }
            }
        }
        service.onStartCommand(intent, 0, services.size());
    }

    /** The device is on Wi-Fi. */
    private static void onWifi(MyApplication app) {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
    }

    /** Writes the screen that is being left, as it looks then, and goes on to the next. */
    private void show(ActivityController<? extends Activity> controller) throws Exception {
        Activity activity = controller.setup().get();
        activities.add(controller);
        if (current != null) {
            capture(current);
        }
        current = activity;
        if (activity instanceof HomeTabFragmentActivity) {
            homes++;
        }
        System.out.println("activity: " + activity.getClass().getName());
    }

    private void capture(Activity activity) throws Exception {
        View view = activity.getWindow().getDecorView();
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            String name = String.format("%02d-%s.png", ++screens, activity.getClass().getSimpleName());
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
