package com.iflytek.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.ui.ConfigManager;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.OpenBizActivity;
import com.iflytek.ui.RegisterDiyRingActivity;
import com.iflytek.ui.StandInApp;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Setting a browsing-tab ring as colour ring, for a signed-in user with a number who has neither
 * the colour-ring nor the DIY business: the row's action opens the options panel; the order goes
 * to the business page, which the stand-in answers unpaid; a user that test code set to paid gets
 * the business, the submitted task is polled until the stand-in ends it and the ring is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class SetColorRingTest {

    @Rule
    public final StandInApp standIn = new StandInApp();

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set only by tapSetColorRing, so it stays null until that helper has run; order and the paid
     * test use it to read started activities and to deliver activity results by hand.
     */
    private TaoRingTabFragment tab;

    @Before
    public void signIn() throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "config.xml"))) {
            out.write(("<config><baseurl>" + standIn.server.getBaseUrl() + "</baseurl><canopendiyring>1</canopendiyring>"
                    + "<ringtonesetable>1</ringtonesetable><userbussnessinfo><userid>10001</userid>"
                    + "<caller>13800000001</caller></userbussnessinfo><accountinfo><opttype>1</opttype></accountinfo>"
                    + "</config>").getBytes("UTF-8"));
        }
        ConfigManager.getInstance().applyConfig(com.iflytek.http.protocol.loadconfig.ConfigInfo.load(app), false);
    }

    /** Runs the main looper in short steps until ready says so, or 15 s. */
    private static void await(java.util.function.BooleanSupplier ready) throws Exception {
        // Each round advances the main looper by 10 ms and sleeps 10 ms of real time so background
        // requests can finish. After 750 rounds (about 15 s) the loop just returns, so the
        // caller's next assertion is what fails.
        for (int i = 0; i < 750 && !ready.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /** Opens the first ring's menu on the browsing tab and taps its set-colour-ring action. */
    private Dialog tapSetColorRing() throws Exception {
        HomeTabFragmentActivity home = Robolectric.buildActivity(HomeTabFragmentActivity.class).setup().get();
        ViewGroup pager = (ViewGroup) home.findViewById(R.id.taoring_viewpager);
        // The pager adds its pages only after data arrives, so this waits for a first child whose
        // inner list already has an adapter.
        await(() -> pager.getChildCount() > 0
                && ((PullToRefreshListView) pager.getChildAt(0)).getRefreshableView().getAdapter() != null);
        ListView list = ((PullToRefreshListView) pager.getChildAt(0)).getRefreshableView();
        // getView with no recycled view builds a fresh row for item 0, and clicking its title
        // layout opens the row's menu.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ringitem_title_layout).performClick();
        // The row is built again after the title click, and the action is clicked on that new view
        // rather than on the first one.
        list.getAdapter().getView(0, null, list).findViewById(R.id.work_set_colorring).performClick();
        // The fragment is found by type among the activity's fragments; if several matched, the
        // last one would be kept.
        for (Fragment f : home.getFragmentManager().getFragments()) {
            if (f instanceof TaoRingTabFragment) {
                tab = (TaoRingTabFragment) f;
            }
        }
        // The panel is whatever dialog was shown last, as ShadowDialog records it.
        return ShadowDialog.getLatestDialog();
    }

    /** In the panel: colour ring, then OK on the ring's confirm; gives the business page it opens. */
    private OpenBizActivity order() throws Exception {
        tapSetColorRing().findViewById(R.id.set_color_btn).performClick();
        // The ring's confirm dialog is recognised by its deadline view; the wait lasts until the
        // latest dialog contains one.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.deadline) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        Intent page = shadowOf(tab.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals(OpenBizActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(3, page.getIntExtra("tag_ring_reg_type", 0));
        return Robolectric.buildActivity(OpenBizActivity.class, page).setup().get();
    }

    @Test
    public void theRowsSetColorRingActionOpensTheRingsOptionsPanel() throws Exception {
        Dialog panel = tapSetColorRing();
        assertTrue(panel.isShowing());
        assertTrue(panel.findViewById(R.id.set_color_btn) != null);
    }

    @Test
    public void anUnpaidOrderShowsTheStandInsAnswerOnTheBusinessPage() throws Exception {
        OpenBizActivity page = order();
        page.findViewById(R.id.dlg_ok).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("业务开通需要付费，您尚未支付", ShadowToast.getTextOfLatestToast());
        // The toast alone reports the refusal; the page must stay open.
        assertTrue(!page.isFinishing());
    }

    @Test
    public void aPaidUsersTaskIsPolledByAlarmUntilTheStandInEndsIt() throws Exception {
        standIn.server.setPaid("13800000001", true);
        OpenBizActivity page = order();
        page.findViewById(R.id.dlg_ok).performClick();
        // A finishing business page is the sign that the business was opened.
        await(page::isFinishing);
        // Results are not routed back by Robolectric, so the tab's handler is called with request
        // code 1003 and the page's recorded result code and intent.
        tab.onActivityResult(1003, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());

        // The business is open: its colour-ring task is submitted on the next page.
        Intent next = shadowOf(tab.getActivity()).getNextStartedActivityForResult().intent;
        // The register page is built from the next intent the tab started, and its open button
        // submits the colour-ring task.
        RegisterDiyRingActivity register = Robolectric.buildActivity(RegisterDiyRingActivity.class, next).setup().get();
        register.findViewById(R.id.reg_diy_open).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the positive click posted before the register page's result is read.
        ShadowLooper.idleMainLooper();
        tab.onActivityResult(1003, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());

        // The host starts the background service with the command sent; its alarms are fired.
        Intent command;
        // Started services are taken from the queue in order; any whose action is not
        // start_query_business_status are skipped.
        do {
            command = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!"start_query_business_status".equals(command.getAction()));
        // Building the service does not deliver the command, so onStartCommand is called with it
        // explicitly.
        KuRingManagerService service = Robolectric.buildService(KuRingManagerService.class, command).create().get();
        service.onStartCommand(command, 0, 1);
        ShadowAlarmManager alarms = shadowOf((android.app.AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each round fires the next scheduled alarm only once its trigger time is at or before the
        // wall clock, which the sleeps in await move forward. The wait ends as soon as any
        // notification has been posted.
        await(() -> {
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
            if (alarm != null && alarm.getTriggerAtMs() <= System.currentTimeMillis()) {
                alarms.fireAlarm(alarm);
            }
            return !shadowOf(notifications).getAllNotifications().isEmpty();
        });
        // The service is destroyed before the assertions so its polling stops.
        service.onDestroy();
        Notification done = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("开通成功", shadowOf(done).getContentText());
        assertTrue(standIn.server.getAnswered().contains("savework"));
    }
}
