package com.iflytek.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.control.gnpush.KuRingCordovaActivity;
import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.player.PlayerService;
import com.iflytek.playnotification.PlayNotificationController;
import com.iflytek.ui.StandInApp;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.viewentity.adapter.RingMenuListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.runner.RunWith;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The ring tab of the home screen: the stand-in server's categories (four in the bar, the rest in
 * the "more" popup) and their rings, kept for a start without the server; a pull fetches a list
 * anew; the campaign's link, a download's name and the playback notification.
 */
@RunWith(RobolectricTestRunner.class)
public class TaoRingTabFragmentTest {

    @Rule
    public final StandInApp standIn = new StandInApp();

    /**
     * Replaced on every startTab call, so tab() and bar() always read from the activity started
     * last.
     */
    private HomeTabFragmentActivity activity;

    /** Starts the home screen and waits until the page of category index shows its list. */
    private ListView startTab() throws Exception {
        activity = Robolectric.buildActivity(HomeTabFragmentActivity.class).setup().get();
        return awaitList(0, null);
    }

    /** The list of the page at index once it has an adapter other than old. */
    private ListView awaitList(int index, ListAdapter old) throws Exception {
        ListView list = null;
        // Up to 500 rounds of looper idling plus a 10 ms sleep. The loop goes on while there is no
        // list, the list has no adapter, or the adapter is still the same object as old; passing
        // null for old accepts any adapter. On timeout the last list is returned as it is,
        // possibly null.
        for (int i = 0; i < 500 && (list == null || list.getAdapter() == null || list.getAdapter() == old); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
            TaoRingTabFragment tab = tab();
            // mRefreshViewPagers may be null or shorter before the categories arrive, so its
            // length is checked first; for example, index 4 needs five pages.
            if (tab.mRefreshViewPagers != null && tab.mRefreshViewPagers.length > index) {
                list = tab.mRefreshViewPagers[index].getRefreshableView();
            }
        }
        return list;
    }

    private TaoRingTabFragment tab() {
        // The cast assumes the fragment tagged home_tab_0 is the ring tab.
        return (TaoRingTabFragment) activity.getFragmentManager().findFragmentByTag("home_tab_0");
    }

    private List<String> bar() {
        // Every child of the bar is read as a TextView, including the last "more" entry.
        ViewGroup bar = (ViewGroup) activity.findViewById(R.id.taoring_category_bar);
        List<String> categories = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            categories.add(((TextView) bar.getChildAt(i)).getText().toString());
        }
        return categories;
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        // Each row is built fresh with getView and no recycled view, so the titles come from the
        // adapter's current data.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.ringitem_title))
                    .getText().toString().replace("\uFFFC", "")); // less the ring-type icon
        }
        return titles;
    }

    @Test
    public void tabShowsCategoriesAndTheFirstCategorysRings() throws Exception {
        ListView list = startTab();
        assertEquals(Arrays.asList("热门", "搞笑", "经典", "推荐DIY", "更多"), bar());
        assertEquals(Arrays.asList("晨光", "起床号", "春天的故事"), titles(list));
    }

    @Test
    public void fifthCategoryOpensFromTheMorePopup() throws Exception {
        startTab();
        ((ViewGroup) activity.findViewById(R.id.taoring_category_bar)).getChildAt(4).performClick();
        ListView popup = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(1, popup.getAdapter().getCount());
        popup.performItemClick(popup.getAdapter().getView(0, null, popup), 0, 0);
        // Choosing the popup's only item shows page index 4, whose list must hold just that
        // category's ring.
        assertEquals(Collections.singletonList("喵喵来电"), titles(awaitList(4, null)));
    }

    @Test
    public void pullDownAtTheTopFetchesTheListAnew() throws Exception {
        ListView list = startTab();
        ListAdapter shown = list.getAdapter();
        PullToRefreshListView page = tab().mRefreshViewPagers[0];
        long now = SystemClock.uptimeMillis();
        // Down at y=10, move to y=200, up at y=400: a 390-pixel pull downward from the top of the
        // list, which the pull-to-refresh view takes as a refresh.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 400, 0));
        assertNotSame(shown, awaitList(0, shown).getAdapter());
        // list is the same ListView as before, so its titles now come from the new adapter.
        assertEquals(Arrays.asList("晨光", "起床号", "春天的故事"), titles(list));
    }

    @Test
    public void secondStartWithoutTheServerShowsTheKeptCategoriesAndRings() throws Exception {
        startTab();
        // With the server stopped, the second startTab builds a new activity that cannot fetch
        // anything. The categories and rings it shows can only come from what the first start
        // kept.
        standIn.server.stop();
        ListView list = startTab();
        assertEquals(Arrays.asList("热门", "搞笑", "经典", "推荐DIY", "更多"), bar());
        assertEquals(Arrays.asList("晨光", "起床号", "春天的故事"), titles(list));
    }

    @Test
    public void httpsCampaignLinkOpensItsPage() throws Exception {
        startTab();
        TaoRingTabFragment tab = tab();
        tab.mColres.linkurl = "https://example.org/act.html";
        activity.findViewById(R.id.taoring_colres_banner).performClick();
        // Clicking the banner opens a popup; the campaign page is started by the popup's go
        // button.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.taoring_popup_go).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(KuRingCordovaActivity.class.getName(), started.getComponent().getClassName());
        // The link is passed unchanged in the LINK_URL extra.
        assertEquals("https://example.org/act.html", started.getStringExtra(KuRingCordovaActivity.LINK_URL));
    }

    @Test
    public void downloadedRingIsNamedByItsTitle() throws Exception {
        // Storage is reported as mounted and given 100000 blocks of every kind in StatFs, so the
        // download finds room to write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        ListView list = startTab();
        RingMenuListAdapter adapter = (RingMenuListAdapter) list.getAdapter();
        QueryRingResListResult.RingResItem ring = (QueryRingResListResult.RingResItem) adapter.getItem(0);
        // The expected file sits in the ring path and is named by the ring's title plus the suffix
        // "_铃声DIY.mp3".
        File file = new File(StoragePaths.getInstance().getRingPath(), "晨光_铃声DIY.mp3");
        // The handler is called directly for row 0 with the adapter, the ring item and the first
        // category.
        tab().onClickDownload(adapter, 0, ring, tab().mCategoryResult.getItem(0), true);
        // The condition parses as (i < 500 && menu mode != 0) || i == 0. The first round always
        // runs; after that the loop waits, up to 500 rounds, for the adapter's menu mode to return
        // to 0, which marks the end of the download.
        for (int i = 0; i < 500 && adapter.getMenuMode() != 0 || i == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(file.isFile());
        // formatLocalRingName turns the file name back into the bare title.
        assertEquals("晨光", MineTabFragment.formatLocalRingName(file.getName()));
    }

    @Test
    public void playbackNotificationFollowsTheNextRing() throws Exception {
        ListView list = startTab();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerService.class);
        // The service is built by hand, and Robolectric does not connect bindings, so every
        // recorded connection is handed the service's binder.
        PlayerService service = Robolectric.buildService(PlayerService.class, intent).create().get();
        for (ServiceConnection connection : shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections()) {
            connection.onServiceConnected(intent.getComponent(), service.onBind(intent));
        }
        RingMenuListAdapter adapter = (RingMenuListAdapter) list.getAdapter();
        Object category = tab().mCategoryResult.getItem(0);
        tab().onClickPlay(adapter, 0, (QueryRingResListResult.RingResItem) adapter.getItem(0), category);
        // Row 1 is played right after row 0, so the notification must show the second ring's name.
        tab().onClickPlay(adapter, 1, (QueryRingResListResult.RingResItem) adapter.getItem(1), category);
        ShadowLooper.idleMainLooper();
        assertEquals("起床号", PlayNotificationController.getInstance().getCurrentInfo().ringName);
        // The controller is released and the service destroyed so that the singleton's state does
        // not carry into other tests.
        PlayNotificationController.release();
        service.onDestroy();
    }
}
