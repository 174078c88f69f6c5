/*
 * Exercises the dialogs that request a code for a phone number and then log in or bind. One test
 * sends failures with no result through both callback classes and expects only failure events. The
 * others show an InputCallerDialog, confirm a number, and read its private timer or a view to
 * check how a cancelled request or a reopened dialog behaves. The static saved number and the
 * dialog's timers outlive a test, so tearDown resets both.
 */
package com.iflytek.control.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.ui.MyApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The phone-number dialogs that request a code and then log in or bind: their failure path and
 * their confirm button as the dialog is reused.
 */
@RunWith(RobolectricTestRunner.class)
public class CodeLoginDialogsTest {

    /**
     * Built and set up per test instance, so every dialog gets a live, resumed activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Kept in a field so tearDown can stop its timers even when a test fails halfway through.
     */
    private InputCallerDialog inputDialog;

    @Before
    public void setUp() {
        // An app screen keeps the screen size that the dialogs place themselves by.
        MyApplication.getInstance().obtainScreenSize(activity);
    }

    @After
    public void tearDown() {
        // savedCaller is static and would otherwise carry a number into the next test.
        InputCallerDialog.savedCaller = null;
        if (inputDialog != null) {
            // Stops the timers the dialog started, so none keeps running after the test.
            inputDialog.stopTimers();
        }
    }

    /**
     * Fills the number and clicks the dialog's OK button. The shown Dialog is passed in because
     * the button is found in the window that is actually showing.
     */
    private void confirm(Dialog shown, String number) {
        inputDialog.callerEdit.setText(number);
        shown.findViewById(R.id.dlg_ok).performClick();
    }

    @Test
    public void aFailedBindWithoutResultReachesTheFailureCallback() {
        final List<String> events = new ArrayList<>();
        ResultListener listener = new ResultListener() {
            @Override public void onSuccess() { events.add("success"); }
            @Override public void onFailed() { events.add("failed"); }
            @Override public void onCancel() { events.add("cancel"); }
        };
        // Mode 1 is used for both dialogs in this test.
        inputDialog = new InputCallerDialog(activity, 1, null);
        inputDialog.setResultListener(listener);
        // A null result must still reach onFailed rather than being dropped or treated as success.
        new LoginDialogCallback(inputDialog).onFailed(null, "13800000001");
        PhoneLoginDialog phone = new PhoneLoginDialog(activity, 1, null);
        phone.setCallback(listener);
        new PhoneLoginCallback(phone).onFailed(null, "13800000001");
        // Each callback adds exactly one "failed", in call order, and nothing else.
        assertEquals("[failed, failed]", events.toString());
    }

    @Test
    public void aNewCodeRequestStopsTheCountdownOfTheCancelledOne() throws Exception {
        inputDialog = new InputCallerDialog(activity, 0, null);
        inputDialog.show();
        Dialog shown = ShadowDialog.getLatestDialog();
        confirm(shown, "13800000001");
        Field field = InputCallerDialog.class.getDeclaredField("countdownTimer");
        field.setAccessible(true);
        // Reads the private countdown timer started by the first request, before the second
        // request can replace it.
        Timer first = (Timer) field.get(inputDialog);
        // The user cancels the progress dialog of that request, then asks again.
        Dialog progress = ShadowDialog.getLatestDialog();
        // Cancelling the progress dialog of the first request, as a user would.
        inputDialog.onCancel(progress);
        progress.dismiss();
        confirm(shown, "13800000001");
        try {
            // A cancelled java.util.Timer rejects schedule with IllegalStateException. Reaching
            // fail therefore means the first countdown was never cancelled.
            first.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 60000);
            fail("the first countdown still runs");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void aReopenedDialogWithoutSavedNumberRequestsACodeFirst() {
        // Set before show, so the dialog first opens with a saved number.
        InputCallerDialog.savedCaller = "13800000001";
        inputDialog = new InputCallerDialog(activity, 0, null);
        inputDialog.show();
        // A login elsewhere clears the saved number; the same dialog is dismissed and shown again.
        InputCallerDialog.savedCaller = null;
        inputDialog.dismiss();
        inputDialog.show();
        confirm(ShadowDialog.getLatestDialog(), "13800000002");
        // A visible code-time view means the dialog went on to request a code instead of using the
        // old saved number.
        assertEquals(View.VISIBLE, inputDialog.codeTimeView.getVisibility());
    }
}
