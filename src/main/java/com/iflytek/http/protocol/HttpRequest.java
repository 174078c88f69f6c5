package com.iflytek.http.protocol;

import android.content.Context;

import com.iflytek.http.HttpPostClient;
import com.iflytek.http.ResponseListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * One request in flight: posts the body through HttpPostClient on its own thread and hands the
 * parsed reply, or null on any failure, to the listener once. Nothing is handed on after cancel.
 */
public class HttpRequest implements Runnable, ResponseListener {

    private final ProtocolRequest request;
    private final HttpResponseListener listener;
    private final String url;
    private final byte[] body;
    private final HttpPostClient client;
    private boolean done = false;

    HttpRequest(ProtocolRequest request, HttpResponseListener listener, String url, byte[] body,
            Context context) {
        this.request = request;
        this.listener = listener;
        this.url = url;
        this.body = body;
        this.client = new HttpPostClient(context);
    }

    @Override
    public void run() {
        client.setListener(this);
        client.openConnection(url, "text/xml; charset=UTF-8");
        client.setInput(new ByteArrayInputStream(body), body.length);
        client.run();
    }

    public void cancel() {
        synchronized (this) {
            done = true;
        }
        client.cancel();
    }

    @Override
    public void onStatus(int value) {
        deliver(null);
    }

    @Override
    public void onStream(InputStream stream) {
        BaseResult result = null;
        try {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = stream.read(buffer)) > 0) {
                data.write(buffer, 0, count);
            }
            result = request.getParser().parse(data);
        } catch (Exception e) {
            // A broken read or a reply that is not the expected XML counts as a failure.
            e.printStackTrace();
        }
        deliver(result);
    }

    private void deliver(BaseResult result) {
        synchronized (this) {
            if (done) {
                return;
            }
            done = true;
        }
        if (listener != null) {
            listener.onHttpRequestCompleted(result, request.getTag());
        }
    }
}
