/*
 * Runs as a README example rather than a check, and prints what each voice-change cell shows. It
 * starts a StandInServer, points the app's config at it, and sends QueryVoiceModelRequest, turning
 * the callback into a future. It then feeds the returned role list to VoiceChangeAdapter in a
 * Gallery with index 1 selected. The finally block stops the server and applies an empty
 * ConfigInfo whether or not the run succeeds.
 */
package com.iflytek.ui.create;

import android.app.Activity;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestSender;
import com.iflytek.http.protocol.HttpResponseListener;
import com.iflytek.http.protocol.queryvoicemodel.QueryVoiceModelRequest;
import com.iflytek.http.protocol.queryvoicemodel.QueryVoiceModelResult;
import com.iflytek.ui.ConfigManager;
import com.iflytek.ui.StandInApp;
import com.iflytek.standin.StandInServer;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * README example (mvn -B -ntp test -Dtest=VoiceChangeAdapterExample): the voice-change list over
 * the stand-in's voice models (queryvoicemodel, as the background service fetches them), in a
 * Gallery, with the second voice selected.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceChangeAdapterExample {

    @Test
    public void run() throws Exception {
        // Port 0 lets the system pick a free port, and getBaseUrl reports it.
        StandInServer server = StandInServer.start(0);
        try {
            Activity host = Robolectric.setupActivity(Activity.class);
            // storeConfig builds a config aimed at the server's base URL, and applying it makes
            // requests go there.
            ConfigManager.getInstance().applyConfig(StandInApp.storeConfig(host, server.getBaseUrl()), false);
            // The future carries the callback's result to the test thread. An error completes it
            // with null, so the wait ends at once instead of running for ten seconds.
            CompletableFuture<BaseResult> reply = new CompletableFuture<>();
            QueryVoiceModelRequest request = new QueryVoiceModelRequest();
            HttpRequestSender.sendRequest(request, new HttpResponseListener() {
                public void onHttpRequestCompleted(BaseResult result, int requestId) {
                    reply.complete(result);
                }

                public void onHttpRequestError(int requestId, int error, String message) {
                    reply.complete(null);
                }
            }, request.getPostContent(), host);
            // get throws a TimeoutException if no callback arrives within 10 seconds.
            QueryVoiceModelResult models = (QueryVoiceModelResult) reply.get(10, TimeUnit.SECONDS);

            Gallery gallery = new Gallery(host);
            VoiceChangeAdapter adapter = new VoiceChangeAdapter(host, models.getRoleList());
            gallery.setAdapter(adapter);
            // Selecting index 1 with the gallery passed in should make only that cell show its
            // select line in the loop below.
            adapter.setSelectItem(1, gallery);
            for (int i = 0; i < adapter.getCount(); i++) {
                View cell = adapter.getView(i, null, gallery);
                View line = cell.findViewById(R.id.voice_select_line);
                System.out.println("VoiceChangeAdapter: cell " + i + " \""
                        + ((TextView) cell.findViewById(R.id.voice_text)).getText() + "\", "
                        + cell.getLayoutParams().width + " px square, "
                        + (line.getVisibility() == View.VISIBLE ? "selected" : "not selected"));
            }
        } finally {
            server.stop();
            // An empty ConfigInfo keeps the stopped server's URL out of later tests.
            ConfigManager.getInstance().applyConfig(new com.iflytek.http.protocol.loadconfig.ConfigInfo(), false);
        }
    }
}
