package com.iflytek.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Handler;

import com.iflytek.ui.MyApplication;
import com.iflytek.utility.PhoneNoDisturb;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The cache keeps the app's settings in its files: what the app saved is what a new process reads
 * at its start.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheForEverHelperTest {

    /** Lets the cache's background runner finish what it was given, then the main looper. */
    private static void settle() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        CacheForEverHelper.runAsync(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theDoNotDisturbSettingSavedByTheAppIsReadAtTheNextStart() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        settle();
        PhoneNoDisturb setting = app.getNoDisturb();
        setting.mStartHour = 22;
        setting.mStartMinute = 30;
        setting.mEndHour = 6;
        setting.mEndMinute = 15;
        setting.mWorking = true;
        // The app handler's message 4 saves the setting.
        Field field = MyApplication.class.getDeclaredField("handler");
        field.setAccessible(true);
        ((Handler) field.get(app)).sendEmptyMessage(4);
        ShadowLooper.idleMainLooper();

        // A new process: the in-memory setting is gone and the cache opens its files again.
        setting.mStartHour = 1;
        setting.mWorking = false;
        CacheForEverHelper.init(app);
        app.refreshCache();
        settle();

        PhoneNoDisturb read = app.getNoDisturb();
        assertEquals(22, read.mStartHour);
        assertEquals(30, read.mStartMinute);
        assertEquals(6, read.mEndHour);
        assertEquals(15, read.mEndMinute);
        assertTrue(read.mWorking);
        // On, so the start registers the SMS observer.
        assertEquals(1, shadowOf(app.getContentResolver()).getContentObservers(Uri.parse("content://sms/")).size());
    }
}
