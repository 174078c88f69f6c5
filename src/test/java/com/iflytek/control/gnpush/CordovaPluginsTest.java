/*
 * Opens KuRingCordovaActivity on a page URL under Robolectric, finds the Cordova SystemWebView
 * among the root layout's children and queries its PluginManager. It checks the allow-list
 * decisions for bridge access, navigation and resource requests, both for the page's host and for
 * another host. It then calls the client-info and user-info plug-ins directly, each time with an
 * Answer callback that keeps the result. The user-info checks run twice: first with the default
 * signed-out config, then after a user id, an H5 token and a future expiry are stored. The @After
 * method resets the shared config so later tests start signed out.
 */
package com.iflytek.control.gnpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.bli.AppConfig;
import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.ui.ConfigManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.junit.After;
import org.junit.runner.RunWith;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The H5 screen's plug-ins as its page reaches them: the page of the opened host may use the
 * bridge, and the client-info and user-info functions answer through the callback.
 */
@RunWith(RobolectricTestRunner.class)
public class CordovaPluginsTest {

    /**
     * Its host, act.example.test, is the one that the allow-list checks treat as the opened page's
     * own.
     */
    private static final String PAGE = "http://act.example.test/page/index.html?webtype=cdv";

    /** Keeps the result that a plug-in sends back to the page. */
    private static class Answer extends CallbackContext {
        /**
         * Only the latest result is kept, so each call below uses a fresh Answer and a stale
         * result cannot satisfy a check.
         */
        PluginResult result;

        Answer(CordovaWebView webView) {
            // "cb" is the callback id; because sendPluginResult is overridden without calling
            // super, the result is only stored and never sent to the web view.
            super("cb", webView);
        }

        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            result = pluginResult;
        }
    }

    @After
    public void signOut() {
        // An empty ConfigInfo undoes the sign-in the test makes on the ConfigManager singleton,
        // which other tests share.
        ConfigManager.getInstance().applyConfig(new ConfigInfo(), false);
    }

    @Test
    public void pageOfOpenedHostReachesThePlugins() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KuRingCordovaActivity.class)
                .putExtra("link_url", PAGE);
        KuRingCordovaActivity activity = Robolectric.buildActivity(KuRingCordovaActivity.class, intent)
                .setup().get();
        ViewGroup root = (ViewGroup) activity.findViewById(R.id.root_layout);
        // Only the last SystemWebView child is kept; if there is none, view stays null and
        // getCordovaWebView throws NullPointerException.
        SystemWebView view = null;
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof SystemWebView) {
                view = (SystemWebView) root.getChildAt(i);
            }
        }
        CordovaWebView webView = view.getCordovaWebView();
        PluginManager plugins = webView.getPluginManager();

        // Bridge and navigation for the opened page's host only; its resources may load.
        assertTrue(plugins.shouldAllowBridgeAccess(PAGE));
        // Navigation to the same host over https and on another path is allowed, so the decision
        // turns on the host, not on the scheme or the path.
        assertTrue(plugins.shouldAllowNavigation("https://act.example.test/other.html"));
        assertFalse(plugins.shouldAllowBridgeAccess("http://elsewhere.test/page.html"));
        assertFalse(plugins.shouldAllowNavigation("http://elsewhere.test/page.html"));
        // Plain resource requests are not limited to the page's host, so an image from another
        // host may load.
        assertTrue(plugins.shouldAllowRequest("http://cdn.elsewhere.test/a.png"));

        Answer info = new Answer(webView);
        // "[]" is an empty JSON argument array; a true return means the plug-in handled the
        // action.
        assertTrue(plugins.getPlugin("ClientInfoPlugin").execute("cdv_getClientInfo", "[]", info));
        assertEquals(PluginResult.Status.OK.ordinal(), info.result.getStatus());
        // The message is a JSON object, and its appCode and version fields must match AppConfig.
        JSONObject client = JSONObject.parseObject(info.result.getStrMessage());
        assertEquals(AppConfig.getInstance().getAppCode(), client.getString("appCode"));
        assertEquals(AppConfig.getInstance().getAppVersion(), client.getString("version"));

        // Signed out: not logged in, and no token.
        BasePlugin user = (BasePlugin) plugins.getPlugin("UserInfoPlugin");
        Answer login = new Answer(webView);
        user.execute("cdv_isLogin", "[]", login);
        // cdv_isLogin answers with the string "0" or "1", not with a boolean.
        assertEquals("0", login.result.getStrMessage());
        Answer token = new Answer(webView);
        // With no token, execute returns false and the callback gets an ERROR status.
        assertFalse(user.execute("cdv_getToken", "[]", token));
        assertEquals(PluginResult.Status.ERROR.ordinal(), token.result.getStatus());

        // Signed in with the H5 token that the login kept: the page gets that token.
        UserBussnessInfo account = new UserBussnessInfo();
        account.mUserId = "u1";
        ConfigManager.getInstance().getConfigInfo().setUserBussnessInfo(account);
        // The expiry is set 60000 ms (one minute) ahead, so it is still in the future when the
        // plug-in is asked.
        UserInfoHelper.saveToken(activity, "h5-token");
        UserInfoHelper.saveExpireTime(activity, System.currentTimeMillis() + 60000);
        login = new Answer(webView);
        user.execute("cdv_isLogin", "[]", login);
        assertEquals("1", login.result.getStrMessage());
        token = new Answer(webView);
        assertTrue(user.execute("cdv_getToken", "[]", token));
        assertEquals(PluginResult.Status.OK.ordinal(), token.result.getStatus());
        assertEquals("h5-token", token.result.getStrMessage());
    }
}
