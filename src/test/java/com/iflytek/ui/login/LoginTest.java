package com.iflytek.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.control.gnpush.KuRingCordovaActivity;
import com.iflytek.control.gnpush.UserInfoHelper;
import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.protocol.HttpRequestSender;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.randomcode.RandomCodeRequest;
import com.iflytek.standin.StandInServer;
import com.iflytek.ui.ConfigManager;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.StandInApp;
import com.iflytek.ui.TakeShortFreeSuccessDialog;
import com.iflytek.ui.UserWorkActivity;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Logging in against the stand-in server: the Mine tab's entries open the login dialog, a wrong
 * code is refused with the server's reason and the right one signs in, also when an incoming SMS
 * fills it in; the free DIY-ring offer shows over the page the login opened; an open web page hears
 * every login, and its expired token is renewed by signing in again.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static final String PHONE = "13900000009";

    @Rule
    public final StandInApp standIn = new StandInApp();

    /**
     * Opens the home screen and switches to the Mine tab; idling the looper lets the tab's
     * fragment attach before callers look up its views.
     */
    private static HomeTabFragmentActivity mineTab() {
        HomeTabFragmentActivity activity = Robolectric.buildActivity(HomeTabFragmentActivity.class).setup().get();
        activity.findViewById(R.id.home_tab_mine).performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Runs the main looper and the request threads until done answers true, or 10 s. */
    public static void await(Callable<Boolean> done) throws Exception {
        // Up to 500 rounds, each advancing the main looper by 100 ms and sleeping 20 ms so
        // background request threads can post their replies; 500 × 20 ms gives the 10 s limit.
        for (int i = 0; i < 500 && !done.call(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // Checks once more after the loop, so a timeout fails here as an assertion instead of
        // letting the test run on with nothing done.
        assertTrue(done.call());
    }

    /** The text of the latest toast, also of one that the app lays out itself (ToastUtil). */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // A toast with no custom view is read through Robolectric's recorded text; a toast with
        // its own view is read from that view's toast_text field.
        return toast == null || toast.getView() == null ? ShadowToast.getTextOfLatestToast()
                : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    @Test
    public void eachMineTabEntryOpensTheLoginDialog() {
        HomeTabFragmentActivity activity = mineTab();
        // Dismissing each dialog before the next click makes getLatestDialog return the dialog
        // that this entry opened, not the one from the entry before.
        for (int id : new int[] { R.id.cur_colorring_layout, R.id.store_ring_layout, R.id.open_diyring_btn }) {
            activity.findViewById(id).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertNotNull(dialog.findViewById(R.id.input_caller_numedit));
            dialog.dismiss();
        }
    }

    /** Opens the login dialog from the Mine tab and asks a code for PHONE; waits for the code row. */
    private Dialog askCode(HomeTabFragmentActivity activity) throws Exception {
        activity.findViewById(R.id.open_diyring_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        requestCode(dialog, PHONE, standIn.server);
        return dialog;
    }

    /** In the open login dialog: the phone, then OK; gives the code that the stand-in sent. */
    public static String requestCode(Dialog dialog, String phone, StandInServer server) throws Exception {
        ((EditText) dialog.findViewById(R.id.input_caller_numedit)).setText(phone);
        dialog.findViewById(R.id.dlg_ok).performClick();
        await(() -> !server.getOutbox().isEmpty() && dialog.findViewById(R.id.input_caller_codeedit).isShown());
        List<StandInServer.Sms> outbox = server.getOutbox();
        // Takes the newest outbox message, so a second request in one test gets its own code; the
        // regex keeps the first run of six digits, e.g. "code 482913, valid 5 min" gives "482913".
        return outbox.get(outbox.size() - 1).text.replaceAll(".*?(\\d{6}).*", "$1");
    }

    @Test
    public void aWrongCodeShowsTheServersReasonAndTheRightOneSignsIn() throws Exception {
        HomeTabFragmentActivity activity = mineTab();
        activity.findViewById(R.id.open_diyring_btn).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        String code = requestCode(dialog, PHONE, standIn.server);

        EditText codeEdit = (EditText) dialog.findViewById(R.id.input_caller_codeedit);
        codeEdit.setText("000000".equals(code) ? "111111" : "000000");
        dialog.findViewById(R.id.dlg_ok).performClick();
        await(() -> "验证码错误，请重新获取".equals(toastText()));
        assertTrue(dialog.isShowing());
        // A refused code must leave the dialog open and the config logged out.
        assertFalse(ConfigManager.getInstance().getConfigInfo().isLogin());

        codeEdit.setText(code);
        dialog.findViewById(R.id.dlg_ok).performClick();
        await(() -> !dialog.isShowing());
        // Reads the stored config afresh rather than the in-memory one, so the caller must have
        // been persisted.
        assertEquals(PHONE, ConfigInfo.load(RuntimeEnvironment.getApplication()).getCaller());
        assertEquals("彩铃  " + PHONE, ((TextView) activity.findViewById(R.id.cur_caller)).getText().toString());
    }

    @Test
    public void theCodeOfAnIncomingSmsIsFilledInAndSignsIn() throws Exception {
        HomeTabFragmentActivity activity = mineTab();
        final Dialog dialog = askCode(activity);
        // askCode sent exactly one SMS in this test, so the first outbox entry is its text.
        String text = standIn.server.getOutbox().get(0).text;

        // The gateway's SMS lands in the phone's inbox.
        RoboCursor inbox = new RoboCursor();
        inbox.setColumnNames(Arrays.asList("address", "body"));
        inbox.setResults(new Object[][] { { "10690000", text } });
        shadowOf(activity.getContentResolver()).setCursor(Uri.parse("content://sms/inbox"), inbox);
        // Notifying a message URI under the inbox is what makes the dialog read the inbox; the
        // assertion below checks that the six-digit code from the text landed in the code field.
        activity.getContentResolver().notifyChange(Uri.parse("content://sms/inbox/1"), null);
        ShadowLooper.idleMainLooper();
        assertEquals(text.replaceAll(".*?(\\d{6}).*", "$1"),
                ((EditText) dialog.findViewById(R.id.input_caller_codeedit)).getText().toString());
        dialog.findViewById(R.id.dlg_ok).performClick();
        await(() -> !dialog.isShowing());
    }

    @Test
    public void theFreeRingOfferShowsOverTheStoredRingsPageThatALoginThereOpens() throws Exception {
        // Keeps the controller rather than the activity, because the home screen must be paused
        // later, once the page that the login opened takes over.
        ActivityController<HomeTabFragmentActivity> home = Robolectric.buildActivity(HomeTabFragmentActivity.class).setup();
        home.get().findViewById(R.id.home_tab_mine).performClick();
        ShadowLooper.idleMainLooper();
        home.get().findViewById(R.id.store_ring_layout).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_caller_codeedit)).setText(requestCode(dialog, PHONE, standIn.server));
        dialog.findViewById(R.id.dlg_ok).performClick();
        await(() -> !dialog.isShowing());
        // The host's part: the Mine tab gives way to the page it opened, the service runs the login's commands.
        Intent page = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(UserWorkActivity.class.getName(), page.getComponent().getClassName());
        home.pause();
        Robolectric.buildActivity(UserWorkActivity.class, page).setup();
        KuRingManagerService service = Robolectric.buildService(KuRingManagerService.class).create().get();
        // Drains every service intent that the login recorded and hands each one, in order, to a
        // single service instance.
        for (Intent command; (command = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
            service.onStartCommand(command, 0, 1);
        }
        // Peeks rather than takes the next started activity, so the intent stays queued while
        // polling repeats.
        await(() -> {
            Intent shown = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return shown != null && TakeShortFreeSuccessDialog.class.getName().equals(shown.getComponent().getClassName());
        });
        // Destroys the service so that it does not outlive this test.
        service.onDestroy();
    }

    /** The web page at url, loaded, and its web view. */
    private static SystemWebView openPage(String url) {
        // Passes the page address in the link_url extra that the activity reads.
        KuRingCordovaActivity page = Robolectric.buildActivity(KuRingCordovaActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), KuRingCordovaActivity.class).putExtra("link_url", url))
                .setup().get();
        // Reports the page as finished loading, since Robolectric's web view loads nothing.
        page.onMessage("onPageFinished", url);
        ViewGroup root = (ViewGroup) page.findViewById(R.id.root_layout);
        // Scans the root layout's children and returns the first one that is a SystemWebView.
        for (int i = 0;; i++) {
            if (root.getChildAt(i) instanceof SystemWebView) {
                return (SystemWebView) root.getChildAt(i);
            }
        }
    }

    private static String lastLoaded(SystemWebView view) {
        // The last URL loaded into the view; a javascript: URL here is how the app calls into the
        // page.
        return shadowOf(view).getLastLoadedUrl();
    }

    @Test
    public void theUplinkSmsLoginReachesAnOpenWebPage() throws Exception {
        SystemWebView view = openPage("http://act.example.test/page.html");
        standIn.server.receiveUplinkSms(PHONE, ConfigManager.getInstance().getDeviceId());
        // The host's part: the service gets the intent that start sent.
        KuRingManagerService.start(RuntimeEnvironment.getApplication(), "login");
        Intent intent;
        // Other services may have been started first, so intents are skipped until this service's
        // own.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!KuRingManagerService.class.getName().equals(intent.getComponent().getClassName()));
        KuRingManagerService service = Robolectric.buildService(KuRingManagerService.class, intent).create().get();
        service.onStartCommand(intent, 0, 1);
        // Waits for both the stored login and the page being told about it.
        await(() -> ConfigManager.getInstance().getConfigInfo().isLogin() && lastLoaded(view).contains("onLogin"));
        // The page must get exactly an onLogin call carrying the token that was stored for the new
        // login.
        assertEquals("javascript:KuYin.ine.onLogin('" + UserInfoHelper.getToken(view.getContext()) + "')", lastLoaded(view));
        service.onDestroy();
    }

    @Test
    public void anExpiredWebTokenIsRenewedBySigningInAgain() throws Exception {
        RandomCodeRequest request = new RandomCodeRequest();
        request.setCaller(PHONE);
        request.setType("login");
        request.setAction("getsm");
        HttpRequestSender.send(request, null, request.getPostContent(), RuntimeEnvironment.getApplication());
        await(() -> !standIn.server.getOutbox().isEmpty());
        String code = standIn.server.getOutbox().get(0).text.replaceAll(".*?(\\d{6}).*", "$1");
        SystemWebView view = openPage("http://act.example.test/page.html");
        new LoginPresenter().login(view.getContext(), "1", PHONE, null, null, code, null);
        await(() -> lastLoaded(view).contains("onLogin"));

        // An expiry time of 0 marks the saved token as expired.
        UserInfoHelper.saveExpireTime(view.getContext(), 0);
        // A one-slot array lets the anonymous callback hand its result back to the test.
        final PluginResult[] answer = new PluginResult[1];
        CordovaPlugin plugin = view.getCordovaWebView().getPluginManager().getPlugin("UserInfoPlugin");
        // Calls the plugin as the page would, with an empty JSON argument list; the overridden
        // sendPluginResult captures the answer instead of sending it to a page.
        plugin.execute("cdv_getToken", "[]", new CallbackContext("cb", view.getCordovaWebView()) {
            @Override
            public void sendPluginResult(PluginResult result) {
                answer[0] = result;
            }
        });
        await(() -> answer[0] != null);
        // Compares ordinals because getStatus returns the status as an int.
        assertEquals(PluginResult.Status.OK.ordinal(), answer[0].getStatus());
        assertEquals(UserInfoHelper.getToken(view.getContext()), answer[0].getStrMessage());
        // Renewing the token must both answer the call with the new token and notify the page with
        // onLogin.
        assertEquals("javascript:KuYin.ine.onLogin('" + answer[0].getStrMessage() + "')", lastLoaded(view));
    }
}
