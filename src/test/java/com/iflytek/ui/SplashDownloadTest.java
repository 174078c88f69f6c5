/*
 * Sets the device on Wi-Fi with mounted external storage that reports free space, then runs
 * BackgroundQueryManager's splash action against the server of the StandInApp rule and polls until
 * two splash images are valid. It deletes both files, so the images are in time but not on disk,
 * then creates SplashActivity alone and polls its splashBitmaps field until the download it
 * started lands.
 */
package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.iflytek.http.protocol.querysplashimages.SplashImageItem;
import com.iflytek.ui.helper.SplashImageCache;
import com.iflytek.ui.helper.SplashImageGroup;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/**
 * A first start: the server named splash images that are not downloaded yet. The splash starts the
 * first one's download and swaps it in when it lands, and counts that image's exposure.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashDownloadTest {

    /**
     * Starts the server and points the stored config at it before each test, and stops and resets
     * afterwards.
     */
    @Rule
    public StandInApp standIn = new StandInApp();

    @Test
    public void swapsInTheImageItStartedToDownload() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers block counts for the external storage path, so space queries on it report
        // nonzero values.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        BackgroundQueryManager manager = new BackgroundQueryManager(app, "app", "channel",
                (AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        manager.onServiceCommand(new Intent(), BackgroundQueryManager.ACTION_SPLASH);
        SplashImageGroup valid = null;
        // Up to 500 rounds, ending once at least two images are valid.
        for (int i = 0; i < 500 && (valid == null || valid.size() < 2); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            valid = new SplashImageCache(app).getValidImages();
        }
        // The files are gone again: in time, but not yet shown.
        new File(valid.getFilePath(0)).delete();
        new File(valid.getFilePath(1)).delete();
        // Read after the deletion: the first in-time item is the one the splash should pick and
        // count.
        SplashImageItem first = new SplashImageCache(app).getInTimeImages().getItem(0);

        // Only create runs, so nothing has been swapped in until the looper is idled below.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        assertNull(splash.splashBitmaps);
        for (int i = 0; i < 300 && splash.splashBitmaps == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(splash.splashBitmaps[0]);
        // Only the image that was downloaded is paged, so the adapter holds one.
        assertEquals(1, splash.viewPager.getAdapter().getCount());
        assertEquals(first.mId, splash.currentSplashItem.mId);
    }
}
