/*
 * Opens the ring set-option panels the way a user does, again and again. One test reuses a single
 * SetMyWorkPopup for two choices and checks which part is shown after each step. The other builds
 * the options dialog twice and compares the number of live Volley NetworkDispatcher threads before
 * and after the second build.
 */
package com.iflytek.control.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import com.android.volley.NetworkDispatcher;
import com.iflytek.gionee.ringdiyclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The panels that offer a ring's set options, opened again and again as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public class RingPopupsTest {

    /**
     * Built and set up per test instance, giving the popups a resumed activity and a decor view to
     * anchor on.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void aReusedWorkPopupFollowsEachChoice() {
        SetMyWorkPopup popup = new SetMyWorkPopup(activity, null);
        popup.showAt(activity.getWindow().getDecorView(), 0, 0);
        // Robolectric records the latest shown popup window, which is how the test reaches the
        // popup's content view.
        PopupWindow window = shadowOf(activity.getApplication()).getLatestPopupWindow();
        View content = window.getContentView();

        // Phone ring: the download ends on the completion panel.
        content.findViewById(R.id.setmywork_setphonering).performClick();
        // Null is passed for the progress source; the test checks only which layout shows.
        popup.showDownloading(null);
        popup.showComplete();
        // After a phone-ring choice, completion leaves the window open on the completion panel.
        assertEquals(View.VISIBLE, content.findViewById(R.id.setmywork_downloadcomplete_layout).getVisibility());

        // A second download shows its progress again; alarm ring then closes the popup at the end.
        popup.showSelecting();
        content.findViewById(R.id.setmywork_setalarmring).performClick();
        popup.showDownloading(null);
        assertEquals(View.VISIBLE, content.findViewById(R.id.setmywork_downloadprogress_layout).getVisibility());
        popup.showComplete();
        // The alarm-ring choice instead closes the window once the download completes.
        assertFalse(window.isShowing());
    }

    private static int requestThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Only live Volley dispatcher threads count, so threads that have already finished are
            // ignored.
            if (thread instanceof NetworkDispatcher && thread.isAlive()) {
                count++;
            }
        }
        // The count covers the whole JVM, not just threads started by this test.
        return count;
    }

    @Test
    public void openingTheOptionsPanelAgainStartsNoMoreRequestThreads() {
        new RingOptionsDialog(activity, null, 0, null, null, null, null, null, null, null, null, null, false, null);
        // The first build may start request threads; the baseline is taken after it, so only the
        // second build is measured.
        int threads = requestThreads();
        new RingOptionsDialog(activity, null, 0, null, null, null, null, null, null, null, null, null, false, null);
        // Opening the dialog again must leave the number of dispatcher threads unchanged.
        assertEquals(threads, requestThreads());
    }
}
