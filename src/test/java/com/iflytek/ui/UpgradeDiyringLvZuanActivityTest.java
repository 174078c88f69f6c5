/*
 * Exercises the DIY membership page under Robolectric, with the StandInApp rule answering its
 * requests. Every test first runs signIn, which reuses UserWorkActivityTest's sign-in for its
 * account info and then replaces the business info with user 10002. orderOnThePage is the path all
 * order tests share: it builds the page, checks the benefit list, taps upgrade, confirms, and
 * waits for either a toast or a second dialog. Each test then checks which of those outcomes came,
 * and uses diyStatusChanged to see whether the status broadcast went out.
 */
package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The DIY membership page: its benefits and the paid business it opens for a colour-ring user,
 * the hotline for a caller without that business, and the "diy_status_changed" broadcast when the
 * member status changes.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeDiyringLvZuanActivityTest {

    @Rule
    public final StandInApp standIn = new StandInApp();

    /** The seed's user 10002, who has the colour-ring business, is signed in. */
    @Before
    public void signIn() {
        // The other class's signIn also stores an AccountInfo with mOptType 1, which this setup
        // needs. Its user 10001 is then overwritten by the lines below.
        new UserWorkActivityTest().signIn();
        UserBussnessInfo user = new UserBussnessInfo();
        user.mUserId = "10002";
        user.mCaller = "18600000002";
        ConfigManager.getInstance().getConfigInfo().setUserBussnessInfo(user);
    }

    /**
     * Robolectric records every broadcast sent through the application during the test. This
     * therefore reports whether the action was sent at any point so far, not only in the last
     * broadcast.
     */
    private static boolean diyStatusChanged() {
        for (Intent sent : shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("diy_status_changed".equals(sent.getAction())) {
                return true;
            }
        }
        return false;
    }

    private UpgradeDiyringLvZuanActivity orderOnThePage() throws Exception {
        UpgradeDiyringLvZuanActivity page = Robolectric.buildActivity(UpgradeDiyringLvZuanActivity.class).setup().get();
        ListView benefits = (ListView) page.findViewById(R.id.upgrade_diyring_list);
        assertEquals(2, benefits.getAdapter().getCount());
        // The second row's title is read from a freshly bound view, with no convertView, so it
        // reflects the adapter's data rather than a reused row.
        TextView second = (TextView) benefits.getAdapter().getView(1, null, benefits).findViewById(R.id.title);
        assertEquals("免费设置彩铃", second.getText().toString());
        // The upgrade button opens a confirmation dialog, and only its OK starts the order.
        page.findViewById(R.id.upgrade_diyring_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        // A reply shows as a toast, and the hotline offer shows as another dialog. getShownDialogs
        // still counts the confirmation, so more than one means a new dialog appeared. If neither
        // comes, waitFor returns quietly and the caller's asserts fail.
        UserWorkActivityTest.waitFor(() -> ShadowToast.getLatestToast() != null || ShadowDialog.getShownDialogs().size() > 1);
        return page;
    }

    @Test
    public void aCallerWithoutTheColourRingIsOfferedTheHotline() throws Exception {
        // Calling signIn again after @Before swaps user 10002 back to 10001.
        new UserWorkActivityTest().signIn(); // 10001, without the colour-ring business
        UpgradeDiyringLvZuanActivity page = orderOnThePage();
        TextView desc = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.desc);
        assertEquals("您还未开通彩铃业务，可拨打客服电话开通", desc.getText().toString());
        // OK on the hotline dialog starts a dial activity, and its data string carries the tel:
        // URI.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        assertEquals("tel:12530222", shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void pageListsTheBenefitsAndTheServerAnswersUnpaid() throws Exception {
        orderOnThePage();
        assertEquals("业务开通需要付费，您尚未支付", ShadowToast.getTextOfLatestToast());
        assertFalse(diyStatusChanged());
    }

    @Test
    public void paidOrderTellsTheMineTabTheStatusChanged() throws Exception {
        // The caller is marked paid on the server before ordering, so the order succeeds instead
        // of ending in the unpaid toast.
        standIn.server.setPaid("18600000002", true);
        UpgradeDiyringLvZuanActivity page = orderOnThePage();
        assertTrue(diyStatusChanged());
        assertTrue(page.isFinishing());
    }

    @Test
    public void backgroundStatusQueryTellsTheMineTabWhenTheStatusChanged() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A member status is stored first so the background query's answer can change it. The
        // waitFor below ends once isDiyRingUser2 turns false.
        ConfigManager.getInstance().getConfigInfo().setUserDIYRingStatus2("1", true, app);
        BackgroundQueryManager manager = new BackgroundQueryManager(app, "app", "channel",
                (AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        manager.queryBliStatus();
        UserWorkActivityTest.waitFor(() -> !ConfigManager.getInstance().getConfigInfo().isDiyRingUser2());
        assertTrue(diyStatusChanged());
    }
}
