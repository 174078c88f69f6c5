package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.control.gnpush.KuRingCordovaActivity;
import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.ui.helper.StoragePaths;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app list from the Mine tab shows the server's promotions and apps: a web promotion opens its
 * page, and an app's download button or row queues its download, which shows in the notification
 * bar on the app's channel and ends in the APK file.
 */
@RunWith(RobolectricTestRunner.class)
public class AppListActivityTest {

    @Rule
    public StandInApp standIn = new StandInApp();

    private static boolean notified(Context context, String tickerStart) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            // On the app's message channel: Android 8 and later post no notification without one.
            if (String.valueOf(n.tickerText).startsWith(tickerStart) && "ringdiy_msg".equals(n.getChannelId())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void promotionsAndAppsOpenTheirPageOrDownload() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppListActivity activity = SystemMessageActivityTest.openFromMineTab(R.id.app_list_layout, AppListActivity.class);
        ListView promotions = (ListView) activity.findViewById(R.id.app_promotion_list);
        ListView apps = (ListView) activity.findViewById(R.id.app_list);
        for (int i = 0; i < 500 && (apps.getAdapter() == null || promotions.getAdapter() == null); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(2, apps.getAdapter().getCount());
        ListAdapter adapter = promotions.getAdapter();
        assertEquals("常见问题", ((TextView) adapter.getView(0, null, promotions).findViewById(R.id.web_name)).getText());
        adapter.getView(0, null, promotions).findViewById(R.id.web_item_layout).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(KuRingCordovaActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(standIn.server.getBaseUrl() + "/faq.html", page.getStringExtra(KuRingCordovaActivity.LINK_URL));

        adapter.getView(1, null, promotions).findViewById(R.id.app_cloude).performClick();
        apps.getAdapter().getView(1, null, apps).performClick();
        // Both downloads end while the server runs, each queued notification replaced by its done
        // one: none is left to fail or finish into a later test. The small file may be whole before
        // its queued notification could be looked at.
        long size = new File("stubs/server/data/files/update.apk").length();
        File first = new File(StoragePaths.getInstance().getAppPath(), "铃声助手.apk");
        File second = new File(StoragePaths.getInstance().getAppPath(), "闹钟大师.apk");
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 500 && (first.length() != size || second.length() != size || shadowOf(manager).size() < 2
                || notified(activity, "铃声助手加入下载队列") || notified(activity, "闹钟大师加入下载队列")); i++) {
            Thread.sleep(10);
        }
        assertEquals(size, first.length());
        assertEquals(size, second.length());
        assertTrue(notified(activity, "铃声助手"));
        assertTrue(notified(activity, "闹钟大师"));
    }
}
