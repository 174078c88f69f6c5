package com.iflytek.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.ui.StandInApp;
import com.iflytek.ui.HomeTabFragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.runner.RunWith;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The ring tab of the home screen shows the stand-in server's categories and the rings of the
 * first one.
 */
@RunWith(RobolectricTestRunner.class)
public class TaoRingTabFragmentTest {

    @Rule
    public final StandInApp standIn = new StandInApp();

    @Test
    public void tabShowsCategoriesAndTheFirstCategorysRings() throws Exception {
        HomeTabFragmentActivity activity = Robolectric.buildActivity(HomeTabFragmentActivity.class)
                .setup().get();
        ViewGroup bar = (ViewGroup) activity.findViewById(R.id.taoring_category_bar);
        ListView list = null;
        for (int i = 0; i < 500 && (list == null || list.getAdapter() == null); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
            ViewGroup pager = (ViewGroup) activity.findViewById(R.id.taoring_viewpager);
            if (pager.getChildCount() > 0) {
                list = ((PullToRefreshListView) pager.getChildAt(0)).getRefreshableView();
            }
        }
        List<String> categories = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            categories.add(((TextView) bar.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("热门", "搞笑", "经典", "推荐DIY"), categories);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.ringitem_title))
                    .getText().toString().replace("\uFFFC", "")); // less the ring-type icon
        }
        assertEquals(Arrays.asList("晨光", "起床号", "春天的故事"), titles);
    }
}
