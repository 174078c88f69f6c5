/*
 * Opens SystemMessageActivity from the Mine tab against the server of the StandInApp rule and
 * checks its list in three steps: the two seeded messages, a pushed message that appears first
 * after the refresh, and a tap on that row that starts KuRingCordovaActivity with the page link.
 * openFromMineTab builds the home screen, taps the tab and the entry, and builds the screen from
 * the intent that was queued. waitForRows polls the list until it has the expected number of rows.
 */
package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.control.gnpush.KuRingCordovaActivity;
import com.iflytek.control.gnpush.PushNotificationTest;
import com.iflytek.gionee.ringdiyclient.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The system-message list from the Mine tab shows the server's messages, refreshes when a push
 * arrives, and a tap opens the message's page.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemMessageActivityTest {

    /**
     * Starts the server before each test; its base URL is also the prefix of the expected page
     * link.
     */
    @Rule
    public StandInApp standIn = new StandInApp();

    /** Taps an entry of the home screen's Mine tab and starts the screen that it opens. */
    static <T extends Activity> T openFromMineTab(int entry, Class<T> screen) {
        // Package-private and static, so other tests in this package can open their own entry the
        // same way.
        HomeTabFragmentActivity home = Robolectric.buildActivity(HomeTabFragmentActivity.class).setup().get();
        home.findViewById(R.id.home_tab_mine).performClick();
        ShadowLooper.idleMainLooper();
        home.findViewById(entry).performClick();
        Intent open;
        // Skips other started activities until the one whose class is the requested screen.
        do {
            open = shadowOf(home).getNextStartedActivity();
        } while (!open.getComponent().getClassName().equals(screen.getName()));
        return Robolectric.buildActivity(screen, open).setup().get();
    }

    private static ListAdapter waitForRows(ListView list, int count) throws InterruptedException {
        // Waits for an exact count, at most 500 × 10 ms = 5 s of sleep; the assert after it
        // reports the count reached.
        for (int i = 0; i < 500 && (list.getAdapter() == null || list.getAdapter().getCount() != count); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(count, list.getAdapter().getCount());
        return list.getAdapter();
    }

    private static String title(ListAdapter adapter, ListView list, int pos) {
        // Builds a fresh row through getView with no view to reuse, so the title reflects the
        // adapter's current data.
        return ((TextView) adapter.getView(pos, null, list).findViewById(R.id.push_title)).getText().toString();
    }

    @Test
    public void listShowsServerMessagesRefreshesOnAPushAndOpensAPage() throws Exception {
        SystemMessageActivity activity = openFromMineTab(R.id.system_message_layout, SystemMessageActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.system_message_list);
        ListAdapter adapter = waitForRows(list, 2);
        // Rows follow the server's seeded order.
        assertEquals("DIY铃声教程", title(adapter, list, 0));
        assertEquals("新铃声上架", title(adapter, list, 1));

        PushNotificationTest.deliverPush(activity, standIn.server.pushSystemMessage("9", "周末活动", "新铃声限时免费"));
        adapter = waitForRows(list, 3);
        // The pushed message's title is at row 0, so the newest message comes first.
        assertEquals("周末活动", title(adapter, list, 0));

        // Clicks a row view taken straight from the adapter; the started activity is read from the
        // screen's shadow.
        adapter.getView(0, null, list).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(KuRingCordovaActivity.class.getName(), page.getComponent().getClassName());
        // The link extra is the server's base URL plus /faq.html.
        assertEquals(standIn.server.getBaseUrl() + "/faq.html", page.getStringExtra("link_url"));
    }
}
