package com.iflytek.ui.search;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.ui.StandInApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.runner.RunWith;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A search started by a deep link with ?key= shows the rings that the stand-in server finds.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest {

    @Rule
    public final StandInApp standIn = new StandInApp();

    @Test
    public void deepLinkKeywordShowsTheMatchingRings() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
                .setData(Uri.parse("ringdiy://search?key=" + Uri.encode("林小雨")));
        SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class, intent)
                .setup().get();
        ViewGroup page = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.ph20_content)).getChildAt(0);
        ListView list = (ListView) page.getChildAt(0);
        for (int i = 0; i < 500 && list.getAdapter().getCount() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ListAdapter adapter = list.getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            shown.add(((TextView) adapter.getView(i, null, list).findViewById(android.R.id.text1))
                    .getText().toString());
        }
        assertEquals(Arrays.asList("晨光", "月光"), shown);
        assertEquals("林小雨", ((TextView) activity.findViewById(R.id.ph20_title_text)).getText().toString());
    }
}
