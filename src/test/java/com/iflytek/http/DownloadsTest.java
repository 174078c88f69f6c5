/*
 * Runs the app's download paths against a local StandInServer under Robolectric. Each test starts
 * with a connected Wi-Fi network, mounted external storage and registered free space, so the
 * download code has no reason to refuse. Ring downloads are queued as DownloadTask objects on
 * DownloadTaskQueue and started through KuRingManagerService; an Events listener turns their
 * callbacks into strings on a blocking queue that the test polls. App downloads go through
 * appdownload's DownloadManager, and installedApk waits for the installer activity and reads the
 * APK back through its content URI. Two tests use plainServer, a JDK HttpServer that sends no
 * Content-Type and can cut its first answer short.
 */
package com.iflytek.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.iflytek.http.apache.HttpInputStream;
import com.iflytek.http.apache.SimpleHttpInputStream;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryapplist.AppItem;
import com.iflytek.ui.StandInApp;
import com.iflytek.standin.StandInServer;
import com.iflytek.ui.BackgroundQueryManager;
import com.iflytek.ui.ConfigManager;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.helper.DownloadTaskQueue;
import com.iflytek.ui.helper.SplashImageCache;
import com.iflytek.ui.helper.SplashImageGroup;
import com.iflytek.ui.helper.StoragePaths;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.junit.After;
import org.junit.runner.RunWith;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Downloads against the stand-in: rings through DownloadTaskQueue and the worker, resumed by Range
 * from a partial .temp file, the splash images through DownloadManager, and an offered app through
 * appdownload's DownloadManager to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    private StandInServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and getBaseUrl carries the port it chose.
        server = StandInServer.start(0);
        app = RuntimeEnvironment.getApplication();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // This registers the external storage directory with 100000 total, free and available
        // blocks, so the space checks pass.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    }

    @After
    public void tearDown() {
        server.stop();
        ConfigManager.getInstance().applyConfig(new ConfigInfo(), false);
    }

    private static byte[] seedFile(String name) throws Exception {
        return Files.readAllBytes(Paths.get("stubs/server/data/files", name));
    }

    /** Records what a DownloadTask reports: "completed", "error true" and so on. */
    private static final class Events implements DownloadListener {
        /**
         * The queue is unbounded, so an add from the download thread never blocks while the test
         * thread polls it with a timeout.
         */
        final BlockingQueue<String> heard = new LinkedBlockingQueue<>();

        public void onDownloadStarted(WebMusicItem item) {
        }

        public void onProgressMax() {
        }

        public void onProgress(WebMusicItem item) {
        }

        public void onDownloadCompleted() {
            heard.add("completed");
        }

        public void onError(boolean major) {
            heard.add("error " + major);
        }

        public void onSdcardInvalid() {
            heard.add("sdcard invalid");
        }

        public void onSdcardSpaceError() {
            heard.add("sdcard space");
        }
    }

    /** A server that answers every path with body and no Content-Type; with dropFirst its first answer breaks off halfway. */
    private static HttpServer plainServer(byte[] body, boolean dropFirst) throws Exception {
        // Answers are counted across all requests, so only the very first one is cut short.
        AtomicInteger answers = new AtomicInteger();
        HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        plain.createContext("/", exchange -> {
            // The full length is declared even when only half the body is written, so the client
            // sees the connection close before Content-Length bytes have arrived.
            exchange.sendResponseHeaders(200, body.length);
            // With dropFirst set and a 1000-byte body, the first answer writes 500 bytes and every
            // later answer writes all 1000.
            exchange.getResponseBody().write(body, 0, answers.getAndIncrement() == 0 && dropFirst ? body.length / 2 : body.length);
            exchange.close();
        });
        plain.start();
        return plain;
    }

    /** The APK that the installer is started with, read through its content URI. */
    private byte[] installedApk() throws Exception {
        Intent installer = null;
        // This polls up to 500 times, 10 ms apart, idling the main looper each time, until a
        // started activity is recorded; if none comes, installer stays null and getData throws.
        for (int i = 0; i < 500 && installer == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
            installer = shadowOf((Application) app).getNextStartedActivity();
        }
        // Reading through the content resolver gives the test the same bytes the installer would
        // get from the URI.
        try (InputStream in = app.getContentResolver().openInputStream(installer.getData())) {
            return in.readAllBytes();
        }
    }

    private Events queue(String url, String fileName, String dir) {
        WebMusicItem item = new WebMusicItem();
        item.setFileDownloadUrl(url);
        item.setFileName(fileName);
        DownloadTask task = new DownloadTask(item, app, dir, false);
        Events events = new Events();
        task.setListener(events);
        // Tasks are only queued here; the test starts them together afterwards with
        // KuRingManagerService.startDownloads.
        DownloadTaskQueue.getInstance().addTask(task);
        return events;
    }

    @Test
    public void resumesARingFromItsTempFileAndReportsAMissingOne() throws Exception {
        // File names are appended to this path directly, so it must end with a separator for dir +
        // name to equal Paths.get(dir, name).
        String dir = StoragePaths.getInstance().getRingPath();
        new File(dir).mkdirs();
        // Results left by an earlier run are deleted first, so a leftover r1.mp3 or missing.mp3
        // cannot hide a failure.
        new File(dir + "r1.mp3").delete();
        new File(dir + "missing.mp3").delete();
        byte[] ring = seedFile("ring1.mp3");
        // A partial download: 20000 bytes, marked so that a fetch from the start would show.
        byte[] part = new byte[20000];
        Arrays.fill(part, (byte) 7);
        // The temp file is named after the target with .temp appended; the test later requires it
        // to be gone.
        try (FileOutputStream out = new FileOutputStream(dir + "r1.mp3.temp")) {
            out.write(part);
        }
        Events resumed = queue(server.getBaseUrl() + "/files/ring1.mp3", "r1.mp3", dir);
        Events missing = queue(server.getBaseUrl() + "/files/missing.mp3", "missing.mp3", dir);
        KuRingManagerService.startDownloads();

        // This waits up to 20 s; on timeout poll returns null, which fails the equality check
        // instead of hanging the test.
        assertEquals("completed", resumed.heard.poll(20, TimeUnit.SECONDS));
        byte[] saved = Files.readAllBytes(Paths.get(dir, "r1.mp3"));
        // Resuming is proved by three facts: the full server length, the 20000 marked bytes at the
        // start, and the server's bytes from offset 20000 on. For example, a 50000-byte ring keeps
        // 20000 bytes and fetches the other 30000.
        assertEquals(ring.length, saved.length);
        assertArrayEquals(part, Arrays.copyOf(saved, part.length));
        assertArrayEquals(Arrays.copyOfRange(ring, part.length, ring.length),
                Arrays.copyOfRange(saved, part.length, saved.length));
        assertFalse(new File(dir + "r1.mp3.temp").exists());

        // A file the server lacks is reported as a major error and leaves neither the target file
        // nor a temp file.
        assertEquals("error true", missing.heard.poll(20, TimeUnit.SECONDS));
        assertFalse(new File(dir + "missing.mp3").exists());
        assertFalse(new File(dir + "missing.mp3.temp").exists());
    }

    @Test
    public void appDownloadIsCountedInstalledAndLeavesItsDoneNotification() throws Exception {
        ConfigManager.getInstance().applyConfig(StandInApp.storeConfig(app, server.getBaseUrl()), false);
        AppItem item = new AppItem();
        item.mAppId = "101";
        item.mAppName = "铃声助手";
        item.mLinkUrl = server.getBaseUrl() + "/files/update.apk";
        // As KuRingManagerService.addDownloadTask queues it, in a queue of this test's app.
        com.iflytek.http.appdownload.DownloadManager apps = new com.iflytek.http.appdownload.DownloadManager(app);
        // The queue is emptied first, so the single item enqueued next is the one whose APK is
        // installed.
        apps.cancelAll();
        apps.enqueue(item);
        assertArrayEquals(seedFile("update.apk"), installedApk());
        // The short sleep and the idle let the steps after installation, the notification and the
        // count report, run before they are checked.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        // Exactly one notification remains: the finished download's.
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        assertTrue(server.getAnswered().contains("updateAppDownloadTimes"));
        assertTrue(apps.hasDownloadRecord("101"));
    }

    @Test
    public void downloadsTheSplashImagesAnnouncingTheFirstAndDropsAFailedOne() throws Exception {
        ConfigManager.getInstance().applyConfig(StandInApp.storeConfig(app, server.getBaseUrl()), false);
        List<String> announced = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The announced file is already there when the splash screen reads it.
                String path = intent.getStringExtra("file_path");
                // A file that is absent or has zero length is recorded as "empty <path>", so the
                // list check fails if the announcement came before the file was written.
                announced.add(new File(path).length() > 0 ? path : "empty " + path);
            }
        }, new IntentFilter("splash_downloaded"));

        BackgroundQueryManager manager = new BackgroundQueryManager(app, "app", "channel",
                (AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // ACTION_SPLASH starts the splash-image fetch, as a service command would.
        manager.onServiceCommand(new Intent(), BackgroundQueryManager.ACTION_SPLASH);
        SplashImageGroup valid = null;
        // This polls up to 500 times at 20 ms, building a fresh cache view each round, until two
        // valid images are present.
        for (int i = 0; i < 500 && (valid == null || valid.size() < 2); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            valid = new SplashImageCache(app).getValidImages();
        }
        assertEquals(2, valid.size());
        assertArrayEquals(seedFile("splash1.png"), Files.readAllBytes(Paths.get(valid.getFilePath(0))));
        assertArrayEquals(seedFile("splash2.png"), Files.readAllBytes(Paths.get(valid.getFilePath(1))));
        // Only the first image is announced, so the list holds exactly that one path.
        assertEquals(Arrays.asList(valid.getFilePath(0)), announced);

        // A file the server doesn't have leaves nothing behind; the next one still comes.
        String splashDir = StoragePaths.getInstance().ensureSplashDir();
        File gone = new File(splashDir, "gone.png");
        File next = new File(splashDir, "next.png");
        // next.png is deleted first, so its existence afterwards proves that this run wrote it.
        next.delete();
        DownloadManager downloads = new DownloadManager(app);
        // The server does not have gone.png, so that item fails; splash2.png is then still fetched
        // into next.png.
        downloads.addItems(Arrays.asList(
                new TempFileInfo(server.getBaseUrl() + "/files/gone.png", gone.getPath()),
                new TempFileInfo(server.getBaseUrl() + "/files/splash2.png", next.getPath())));
        downloads.start();
        for (int i = 0; i < 500 && !next.exists(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(next.exists());
        assertFalse(gone.exists());
        // Neither the failed target nor its .tmp work file may be left on disk.
        assertFalse(new File(gone.getPath() + ".tmp").exists());
    }

    @Test
    public void upgradeFromAServerWithoutContentTypeIsFetchedAnewAfterADroppedConnection() throws Exception {
        byte[] apk = seedFile("update.apk");
        // true makes the first answer break off after half the APK, so the manager has to request
        // the file again.
        HttpServer plain = plainServer(apk, true);
        try {
            new com.iflytek.http.appdownload.DownloadManager(app).enqueueLink(
                    "http://127.0.0.1:" + plain.getAddress().getPort() + "/update.apk");
            // The installed bytes must equal the whole APK, even though the first answer broke
            // off.
            assertArrayEquals(apk, installedApk());
        } finally {
            plain.stop(0);
        }
    }

    @Test
    public void apacheStreamsReadRangeBlocksByteByByteAndGoThroughTheirProxy() throws Exception {
        byte[] ring = seedFile("ring1.mp3");
        HttpInputStream blocks = new HttpInputStream(server.getBaseUrl() + "/files/ring1.mp3", null);
        // The strategy sets the Range header on each request and returns true so that the range is
        // used.
        blocks.setHttpRangeStrategy((request, range) -> {
            request.setHeader("Range", range);
            return true;
        });
        blocks.open(10000);
        // The buffer is one byte larger than the file, so any byte read past the real end shows up
        // as an extra byte instead of being dropped.
        byte[] read = new byte[ring.length + 1];
        int count = 0;
        // Single bytes are read until read returns -1 or the buffer is full.
        for (int b; count < read.length && (b = blocks.read()) != -1; ) {
            read[count++] = (byte) b;
        }
        blocks.close();
        assertArrayEquals(ring, Arrays.copyOf(read, count));

        byte[] apk = seedFile("update.apk");
        HttpServer plain = plainServer(apk, false);
        try {
            // The proxy answers for a host that no resolver knows.
            SimpleHttpInputStream proxied = new SimpleHttpInputStream("http://upgrade.invalid/update.apk", null);
            // The strategy sets Apache HttpClient's default proxy to the plain server, so the
            // request for upgrade.invalid reaches that server.
            proxied.setHttpProxyStrategy(params -> params.setParameter(ConnRoutePNames.DEFAULT_PROXY,
                    new HttpHost("127.0.0.1", plain.getAddress().getPort())));
            proxied.open();
            // The plain server sends no Content-Type, so getContentType returns null.
            assertEquals(null, proxied.getContentType());
            assertArrayEquals(apk, proxied.readAllBytes());
            proxied.close();
        } finally {
            plain.stop(0);
        }
    }
}
