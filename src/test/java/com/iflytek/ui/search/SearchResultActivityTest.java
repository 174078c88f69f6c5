package com.iflytek.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult.RingResItem;
import com.iflytek.http.protocol.querysearchmatchword.SearchKey;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.StandInApp;
import com.iflytek.ui.login.LoginTest;
import com.iflytek.ui.viewentity.adapter.RingMenuListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.runner.RunWith;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Search: the search screen, opened from the ring tab, with the hot keywords and the words that
 * match what is typed; the results, also opened by a ?key= link, in the ring tab's rows; the
 * search recorded in the statistics.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest {

    @Rule
    public final StandInApp standIn = new StandInApp();

    /**
     * Polls up to 500 times, 10 ms apart, until the list has rows; it asserts nothing, so an empty
     * list shows up in the caller's checks.
     */
    private static void await(ListView list) throws Exception {
        for (int i = 0; i < 500 && list.getAdapter().getCount() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** The list of the results screen that intent starts, once it has rows. */
    private static ListView resultList(Intent intent) throws Exception {
        SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        // The results list sits as the first child of the first page inside the ph20_content
        // container.
        ViewGroup page = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.ph20_content)).getChildAt(0);
        ListView list = (ListView) page.getChildAt(0);
        await(list);
        return list;
    }

    /** The results screen that intent starts, and the titles that it lists. */
    private static List<String> results(Intent intent) throws Exception {
        ListView list = resultList(intent);
        ListAdapter adapter = list.getAdapter();
        assertTrue(adapter instanceof RingMenuListAdapter);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Builds each row's view through the adapter, as the list would draw it; U+FFFC, the
            // placeholder character of an inline image span, is stripped so that only the title
            // text is compared.
            shown.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.ringitem_title))
                    .getText().toString().replace("\uFFFC", ""));
        }
        // Appends the screen title last, so ["晨光", "月光", "林小雨"] means two rows and the title
        // "林小雨".
        shown.add(((TextView) ((Activity) list.getContext()).findViewById(R.id.ph20_title_text)).getText().toString());
        return shown;
    }

    @Test
    public void keyLinkOpensTheResults() throws Exception {
        // The keyword is URI-encoded into the key query parameter of the link.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ringdiy://search?key=" + Uri.encode("林小雨")));
        // Resolving through the package manager checks that the manifest routes this link to the
        // results screen.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(SearchResultActivity.class.getName(), target.activityInfo.name);
        // Makes the link explicit, so that the activity built below receives the same intent that
        // the system would deliver.
        link.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        assertEquals(Arrays.asList("晨光", "月光", "林小雨"), results(link));
    }

    @Test
    public void hotKeywordFromTheTabsSearchScreenListsTheMatchesAndIsRecorded() throws Exception {
        // On wifi an event goes up alone when its timer runs out.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(wifi);
        HomeTabFragmentActivity home = Robolectric.buildActivity(HomeTabFragmentActivity.class).setup().get();
        // The click only records the search screen's intent; that intent is then used to build the
        // search screen.
        home.findViewById(R.id.taoring_search).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView hot = (ListView) search.findViewById(R.id.search_hot_list);
        await(hot);
        // The first row of the hot list holds the first keyword in its keyword1 view.
        TextView first = (TextView) hot.getAdapter().getView(0, null, hot).findViewById(R.id.keyword1);
        assertEquals("林小雨", first.getText().toString());
        first.performClick();
        Intent started = shadowOf(search).getNextStartedActivity();
        // A hot keyword must mark the results intent as coming from the hot list.
        assertEquals(SearchResultActivity.KEY_FROM_HOT, started.getIntExtra(SearchResultActivity.KEY_FROM_TYPE, -1));
        assertEquals(Arrays.asList("晨光", "月光", "林小雨"), results(started));

        Map<String, String> recorded = null;
        for (int i = 0; i < 200 && recorded == null; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(20);
            for (Map<String, String> event : standIn.server.getStats()) {
                recorded = "search".equals(event.get("event")) ? event : recorded;
            }
        }
        assertEquals("林小雨", recorded.get("keyword"));
        assertEquals("1", recorded.get("displayname")); // a hot keyword
    }

    /**
     * A logged-out user's set colour ring on a result row asks for the login, after which the
     * ring's options panel opens; the row's store then stores the ring with the stand-in, and a
     * new search shows it stored.
     */
    @Test
    public void aRowsColourRingGoesOnAfterTheLoginAndItsStoreReachesTheServer() throws Exception {
        // An intent with only the search key extra, reused below to open the same search a second
        // time.
        Intent intent = new Intent().putExtra(SearchResultActivity.KEY_SEATCHKEY, new SearchKey("林小雨"));
        ListView list = resultList(intent);
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.ringitem_title_layout).performClick(); // opens the row's menu
        // Rebinding the same row view after the menu opened exposes the menu's set-colour-ring
        // button.
        list.getAdapter().getView(0, row, list).findViewById(R.id.work_set_colorring).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        String code = LoginTest.requestCode(login, "13900000009", standIn.server);
        ((EditText) login.findViewById(R.id.input_caller_codeedit)).setText(code);
        login.findViewById(R.id.dlg_ok).performClick();
        LoginTest.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.set_color_btn) != null); // the options panel
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // The row's enjoy image stores the ring; the test waits until the adapter's item reports
        // it as liked.
        list.getAdapter().getView(0, row, list).findViewById(R.id.ringitem_enjoy_image_container).performClick();
        LoginTest.await(() -> ((RingResItem) list.getAdapter().getItem(0)).isLike());
        ListView again = resultList(intent);
        assertTrue(((RingResItem) again.getAdapter().getItem(0)).isLike());
        assertFalse(((RingResItem) again.getAdapter().getItem(1)).isLike());
    }

    @Test
    public void typedWordShowsTheMatchingWordsAndSearches() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_input)).setText("月");
        ListView matches = (ListView) search.findViewById(R.id.search_match_list);
        await(matches);
        assertEquals("月光 林小雨", matches.getAdapter().getItem(0));
        // Clicks the first match with no view; its results are ring "月光" followed by the screen
        // title "月光 林小雨".
        matches.performItemClick(null, 0, 0); // the matching word finds its ring
        assertEquals(Arrays.asList("月光", "月光 林小雨"), results(shadowOf(search).getNextStartedActivity()));
        // The go button searches for the typed word itself and marks the intent as coming from
        // input.
        search.findViewById(R.id.search_go).performClick();
        Intent started = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchResultActivity.KEY_FROM_INPUT, started.getIntExtra(SearchResultActivity.KEY_FROM_TYPE, -1));
        assertEquals("月", ((SearchKey) started.getSerializableExtra(SearchResultActivity.KEY_SEATCHKEY)).mKeyWord);
        assertEquals(Arrays.asList("月光", "月"), results(started));
    }
}
