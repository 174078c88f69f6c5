package com.iflytek.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.standin.StandInServer;
import com.iflytek.ui.ConfigManager;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.StandInApp;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Logging in from the home screen's Mine tab against the stand-in server: the entries open the
 * login dialog, a wrong code is refused with the server's reason, and the right one signs in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static final String PHONE = "13900000009";

    @Rule
    public final StandInApp standIn = new StandInApp();

    private static HomeTabFragmentActivity mineTab() {
        HomeTabFragmentActivity activity = Robolectric.buildActivity(HomeTabFragmentActivity.class).setup().get();
        activity.findViewById(R.id.home_tab_mine).performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Runs the main looper and the request threads until done answers true, or 10 s. */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    /** The text of the latest toast, also of one that the app lays out itself (ToastUtil). */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null || toast.getView() == null ? ShadowToast.getTextOfLatestToast()
                : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    @Test
    public void eachMineTabEntryOpensTheLoginDialog() {
        HomeTabFragmentActivity activity = mineTab();
        for (int id : new int[] { R.id.cur_colorring_layout, R.id.store_ring_layout, R.id.open_diyring_btn }) {
            activity.findViewById(id).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertNotNull(dialog.findViewById(R.id.input_caller_numedit));
            dialog.dismiss();
        }
    }

    @Test
    public void aWrongCodeShowsTheServersReasonAndTheRightOneSignsIn() throws Exception {
        HomeTabFragmentActivity activity = mineTab();
        activity.findViewById(R.id.open_diyring_btn).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_caller_numedit)).setText(PHONE);
        dialog.findViewById(R.id.dlg_ok).performClick();
        final StandInServer server = standIn.server;
        await(() -> !server.getOutbox().isEmpty() && dialog.findViewById(R.id.input_caller_codeedit).isShown());
        List<StandInServer.Sms> outbox = server.getOutbox();
        String code = outbox.get(outbox.size() - 1).text.replaceAll(".*?(\\d{6}).*", "$1");

        EditText codeEdit = (EditText) dialog.findViewById(R.id.input_caller_codeedit);
        codeEdit.setText("000000".equals(code) ? "111111" : "000000");
        dialog.findViewById(R.id.dlg_ok).performClick();
        await(() -> "验证码错误，请重新获取".equals(toastText()));
        assertTrue(dialog.isShowing());
        assertFalse(ConfigManager.getInstance().getConfigInfo().isLogin());

        codeEdit.setText(code);
        dialog.findViewById(R.id.dlg_ok).performClick();
        await(() -> !dialog.isShowing());
        assertEquals(PHONE, ConfigInfo.load(RuntimeEnvironment.getApplication()).getCaller());
        assertEquals("彩铃  " + PHONE, ((TextView) activity.findViewById(R.id.cur_caller)).getText().toString());
    }
}
