package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.widget.ListAdapter;
import android.widget.ListView;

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
 * The app list from the Mine tab shows the server's apps; a tap queues the app's download, which
 * shows in the notification bar and ends in the APK file.
 */
@RunWith(RobolectricTestRunner.class)
public class AppListActivityTest {

    @Rule
    public StandInApp standIn = new StandInApp();

    @Test
    public void tappedAppIsDownloadedWithItsNotification() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppListActivity activity = SystemMessageActivityTest.openFromMineTab(R.id.app_list_layout, AppListActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.app_list);
        for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ListAdapter adapter = list.getAdapter();
        assertEquals(2, adapter.getCount());

        adapter.getView(0, null, list).performClick();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean queued = false;
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            queued |= "铃声助手加入下载队列".equals(String.valueOf(n.tickerText));
        }
        assertTrue(queued);
        File apk = new File(StoragePaths.getInstance().getAppPath(), "铃声助手.apk");
        long size = new File("stubs/server/data/files/update.apk").length();
        for (int i = 0; i < 500 && apk.length() != size; i++) {
            Thread.sleep(10);
        }
        assertEquals(size, apk.length());
    }
}
