/*
 * Sends protocol requests to a StandInServer through HttpRequestSender, LoginPresenter and a
 * Volley RequestQueue, and checks what their listeners report. Every listener adds what it hears
 * to one blocking queue. next polls that queue while idling the main looper, so callbacks posted
 * to the main thread get delivered. setUp points the shared ConfigManager at the server, and
 * tearDown resets it. The second test also points the config at a socket that accepts connections
 * but never answers, to see which of a cancelled request and a live request gets reported.
 */
package com.iflytek.http.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ui.StandInApp;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsRequest;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListRequest;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.randomcode.RandomCodeRequest;
import com.iflytek.http.protocol.revbs.QueryRevbsRequest;
import com.iflytek.standin.StandInServer;
import com.iflytek.ui.ConfigManager;
import com.iflytek.ui.login.LoginListener;
import com.iflytek.ui.login.LoginPresenter;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.runner.RunWith;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Requests through the app's senders against the stand-in: HttpRequestSender with its listener
 * (sign-in by SMS code through LoginPresenter, a paged ring list), the Volley path with tags, and
 * what a listener hears when the server is not there or the request was cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestSenderTest {

    private static final String PHONE = "13912345678";

    /**
     * All listeners share this queue, so a single next() call sees results, error strings and
     * login results in the order they arrive.
     */
    private final BlockingQueue<Object> heard = new LinkedBlockingQueue<>();
    private StandInServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        app = RuntimeEnvironment.getApplication();
        pointAt(server.getBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        ConfigManager.getInstance().applyConfig(new ConfigInfo(), false);
    }

    /** Points the stored config, and the applied one, at url, as the app's start does. */
    private void pointAt(String url) throws Exception {
        ConfigManager.getInstance().applyConfig(StandInApp.storeConfig(app, url), false);
    }

    private final HttpResponseListener listener = new HttpResponseListener() {
        @Override
        public void onHttpRequestCompleted(BaseResult result, int requestId) {
            // A null result becomes "null <requestId>", which tells a missing body apart from an
            // error.
            heard.add(result == null ? "null " + requestId : result);
        }

        @Override
        public void onHttpRequestError(int requestId, int errorCode, String errorMsg) {
            heard.add("error " + requestId);
        }
    };

    /**
     * Volley's listener gets an error flag instead of a separate method; an error becomes "error
     * <requestId>".
     */
    private final VolleyResponseListener volley = (result, requestId, error) ->
            heard.add(error ? "error " + requestId : result);

    /** The next thing heard, running the main looper meanwhile; null after 10 s. */
    private Object next() throws InterruptedException {
        // 500 rounds of 20 ms polls add up to the 10000 ms limit, not counting the time spent
        // idling.
        return next(500);
    }

    /**
     * The main looper is idled before each poll, so results posted to it reach the queue.
     */
    private Object next(int tries) throws InterruptedException {
        for (int i = 0; i < tries; i++) {
            ShadowLooper.idleMainLooper();
            Object o = heard.poll(20, TimeUnit.MILLISECONDS);
            if (o != null) {
                return o;
            }
        }
        return null;
    }

    private Object send(ProtocolRequest request) throws InterruptedException {
        // The request's own post content is sent as the body.
        HttpRequestSender.send(request, listener, request.getPostContent(), app);
        return next();
    }

    @Test
    public void signsInWithTheSmsCodeAndPagesTheRingList() throws Exception {
        RandomCodeRequest code = new RandomCodeRequest();
        code.setCaller(PHONE);
        code.setType("login");
        code.setAction("getsm");
        assertTrue(((BaseResult) send(code)).requestSuccess());
        List<StandInServer.Sms> outbox = server.getOutbox();
        // The SMS code is the first run of six digits in the newest outbox message.
        Matcher m = Pattern.compile("\\d{6}").matcher(outbox.get(outbox.size() - 1).text);
        assertTrue(m.find());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginListener events = new LoginListener() {
            public void onStart() {
            }

            public void onError() {
                heard.add("error");
            }

            public void onFailed(LoginResult result) {
                heard.add("failed " + result.getReturnCode());
            }

            public void onSuccess(LoginResult result, String userName) {
                heard.add(result);
            }
        };
        // The wrong code always differs from the real one: it is 000000, unless the real code is
        // 000000, in which case it is 111111.
        new LoginPresenter().login(activity, "1", PHONE, null, null, "000000".equals(m.group()) ? "111111" : "000000", events);
        Object failed = next();
        // A wrong code must be reported through onFailed, not onError, and must leave the config
        // signed out.
        assertTrue(String.valueOf(failed), failed instanceof String && ((String) failed).startsWith("failed "));
        assertFalse(ConfigManager.getInstance().getConfigInfo().isLogin());

        new LoginPresenter().login(activity, "1", PHONE, null, null, m.group(), events);
        LoginResult login = (LoginResult) next();
        assertEquals(PHONE, login.getUserBussnessInfo().mCaller);
        assertEquals(PHONE, ConfigManager.getInstance().getCaller());
        // ConfigInfo.load reads the stored config back, so the caller must have been saved as well
        // as applied.
        assertEquals(PHONE, ConfigInfo.load(app).getCaller());

        QueryRingResListRequest list = new QueryRingResListRequest("0");
        list.setCategoryId("1");
        // With two rings per page, page 1 holds 2 and has more, and page 2 holds 1 and has none,
        // so this category holds three rings.
        list.setPageSize("2");
        list.setPageIndex("1");
        QueryRingResListResult page = (QueryRingResListResult) send(list);
        assertEquals("1", page.getTag());
        assertEquals(2, page.getRingResListSize());
        assertTrue(page.hasMore());
        list.setPageIndex("2");
        page = (QueryRingResListResult) send(list);
        assertEquals(1, page.getRingResListSize());
        assertFalse(page.hasMore());
        assertNotNull(page.getRingResList().get(0).getAudioUrl());
    }

    @Test
    public void volleyAnswersByTagAndFailuresOrCancelsAreHeardRight() throws Exception {
        RequestQueue queue = Volley.newRequestQueue(app);
        // RequestBuilder builds the Volley request and sends its result to the volley listener.
        queue.add(RequestBuilder.build(new QueryConfigsRequest(), volley));
        Request<BaseResult> revbs = RequestBuilder.build(new QueryRevbsRequest(), volley);
        queue.add(revbs);
        // The revbs request is cancelled by its tag right after it is queued; the configs answer
        // still arrives, so the two requests' tags differ.
        queue.cancelAll(revbs.getTag());
        QueryConfigsResult configs = (QueryConfigsResult) next();
        assertTrue(configs.requestSuccess());
        assertNotNull(configs.mLocalPushConfig.text);
        // next(15) waits about 300 ms to show that the cancelled request reports nothing.
        assertNull(next(15));

        // A server that takes the connection and never answers: one request is cancelled, then the
        // server goes; only the other one is heard, with null.
        try (ServerSocket silent = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"))) {
            // The backlog of 10 lets connections queue without ever being accepted, so they
            // connect and then wait for a reply that never comes.
            pointAt("http://127.0.0.1:" + silent.getLocalPort() + "/ringdiy");
            HttpRequestSender.send(new QueryConfigsRequest(), listener, null, app).cancel();
            HttpRequestSender.sendRequest(new QueryRevbsRequest(), listener, null, app);
            // This gives both requests time to connect before the socket closes at the end of the
            // try block, which ends the unanswered connections.
            Thread.sleep(200);
        }
        // Only the revbs request is heard; its connection closed without an answer, and that gives
        // a null result, not an error.
        assertEquals("null 249", next());
        queue.add(RequestBuilder.build(new QueryConfigsRequest(), volley));
        // The config still points at the closed socket, so this Volley request fails and reports
        // as an error.
        assertEquals("error 245", next());
        // After that error nothing more arrives, including nothing from the cancelled request.
        assertNull(next(15));
        queue.stop();
    }
}
