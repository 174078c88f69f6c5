/*
 * Tests the Mine tab's works pages end to end under Robolectric. signIn is public, and waitFor and
 * toast are shared, because other test classes in this package reuse them. The stored-ring test
 * starts on the home ring tab and stores a ring there. It then follows the intent the Mine tab
 * starts into UserWorkActivity, opens the row's menu, runs the alarm download, and removes the
 * ring. The downloaded-ring test writes a file into the ring directory first, then opens the page
 * with type 2.
 */
package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ui.helper.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * The Mine tab's works pages: the rings the user stored (from the ring tab) and the downloaded
 * rings, in MyWorkAdapter's rows.
 */
@RunWith(RobolectricTestRunner.class)
public class UserWorkActivityTest {

    @Rule
    public final StandInApp standIn = new StandInApp();

    /** The seed's user 10001 (China Mobile) is signed in. */
    @Before
    public void signIn() {
        UserBussnessInfo user = new UserBussnessInfo();
        user.mUserId = "10001";
        user.mCaller = "13800000001";
        ConfigManager.getInstance().getConfigInfo().setUserBussnessInfo(user);
        AccountInfo account = new AccountInfo();
        account.mOptType = 1;
        ConfigManager.getInstance().getConfigInfo().setAccountInfo(account);
    }

    /**
     * Polls at most 500 rounds, about five seconds. Each round checks done first, then runs
     * pending main-looper tasks and sleeps 10 ms so that worker threads can post results. It
     * returns without failing when time runs out, so callers assert afterwards. An exception
     * thrown by done propagates.
     */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    static String toast() {
        // The app's toasts use a custom view holding toast_text. getLatestToast is null before any
        // toast, so callers wait for one first.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    private static String title(View row) {
        // U+FFFC is the object replacement character that stands where a span such as an image
        // sits in the text. Removing it leaves only the letters of the title to compare.
        return ((TextView) row.findViewById(R.id.ringitem_title)).getText().toString().replace("\uFFFC", "");
    }

    @Test
    public void ringStoredOnTheRingTabListsOnTheStoredPageAndIsTakenOut() throws Exception {
        final HomeTabFragmentActivity home = Robolectric.buildActivity(HomeTabFragmentActivity.class).setup().get();
        final ViewGroup pager = (ViewGroup) home.findViewById(R.id.taoring_viewpager);
        // The pager's pages are created after setup, so the wait is for the first page's list to
        // exist and have an adapter.
        waitFor(() -> pager.getChildCount() > 0
                && ((PullToRefreshListView) pager.getChildAt(0)).getRefreshableView().getAdapter() != null);
        ListView rings = ((PullToRefreshListView) pager.getChildAt(0)).getRefreshableView();
        // The row's enjoy-image container works as the store button. The stored confirmation
        // arrives as a toast.
        rings.getAdapter().getView(0, null, rings).findViewById(R.id.ringitem_enjoy_image_container).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("收藏成功", toast());

        home.findViewById(R.id.home_tab_mine).performClick();
        // The Mine tab's layout appears only after the tab is selected.
        waitFor(() -> home.findViewById(R.id.store_ring_layout) != null);
        home.findViewById(R.id.store_ring_layout).performClick();
        // Robolectric does not launch started activities, so the intent the home screen started is
        // used to build the page by hand.
        Intent intent = shadowOf(home).getNextStartedActivity();
        UserWorkActivity page = Robolectric.buildActivity(UserWorkActivity.class, intent).setup().get();
        final ListView list = (ListView) page.findViewById(R.id.mine_page_list);
        waitFor(() -> list.getAdapter().getCount() > 0);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("晨光", title(row));

        row.findViewById(R.id.ringitem_title_layout).performClick(); // opens the row's menu
        // Binding row 0 again, with the same view as convertView, brings in the menu state the
        // click changed.
        row = list.getAdapter().getView(0, row, list);
        assertEquals("取消收藏", ((TextView) row.findViewById(R.id.work_set_delete)).getText().toString());
        row.findViewById(R.id.work_set_colorring).performClick();
        Dialog panel = ShadowDialog.getLatestDialog(); // the ring's options
        // Its alarm button downloads the stored ring, then offers the local ring choices.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Mounted storage and registered StatFs figures let the download's storage checks pass.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        panel.findViewById(R.id.set_alarm_btn).performClick();
        // Compares by identity: any newer dialog than the options panel ends the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() != panel);
        assertTrue(ShadowDialog.getLatestDialog().isShowing() && !panel.isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        row.findViewById(R.id.work_set_delete).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals("还没有收藏的铃声", ((TextView) page.findViewById(R.id.mine_page_tip)).getText().toString());
    }

    @Test
    public void downloadedRingIsSetAndDeleted() throws Exception {
        // Emptying the ring directory first makes the written file the only row, at position 0.
        StoragePaths.getInstance().deleteRecursively(new File(StoragePaths.getInstance().getRingPath()));
        StoragePaths.getInstance().ensureRingDir();
        File file = new File(StoragePaths.getInstance().getRingPath(), "月光.mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        Intent intent = new Intent().putExtra("type", 2);
        UserWorkActivity page = Robolectric.buildActivity(UserWorkActivity.class, intent).setup().get();
        ListView list = (ListView) page.findViewById(R.id.mine_page_list);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("月光", title(row));
        // The empty-list tip is hidden once a row exists.
        assertEquals(View.GONE, page.findViewById(R.id.mine_page_tip).getVisibility());

        row.findViewById(R.id.ringitem_title_layout).performClick();
        row = list.getAdapter().getView(0, row, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.work_set_colorring).getVisibility());
        row.findViewById(R.id.work_set_localring).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        row.findViewById(R.id.work_set_delete).performClick();
        // Delete takes the file off disk and out of the adapter with no wait, so both happen on
        // the click itself.
        assertFalse(file.exists());
        assertEquals(0, list.getAdapter().getCount());
    }
}
