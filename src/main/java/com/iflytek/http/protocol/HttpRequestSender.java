package com.iflytek.http.protocol;

import android.content.Context;

import java.io.UnsupportedEncodingException;

/**
 * Sends protocol requests to the base URL of the applied config, each on a worker thread (see
 * stubs/server/PROTOCOL.md). The listener, when there is one, hears onHttpRequestCompleted with the
 * parsed reply, or with null when the network or the parsing failed.
 */
public class HttpRequestSender {

    /**
     * @param postContent the request envelope, request.getPostContent(); null builds it here
     * @param context for the network type; may be null
     */
    public static HttpRequest send(ProtocolRequest request, HttpResponseListener listener,
            String postContent, Context context) {
        if (postContent == null) {
            postContent = request.getPostContent();
        }
        ProtocolHandler handler = ProtocolHandler.current();
        String url = handler == null ? null : handler.getBaseUrl();
        byte[] body;
        try {
            body = postContent.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        HttpRequest task = new HttpRequest(request, listener, url, body, context);
        Thread thread = new Thread(task, "protocol-" + request.getName());
        thread.setDaemon(true);
        thread.start();
        return task;
    }

    public static HttpRequest send(ProtocolRequest request, HttpResponseListener listener,
            String postContent) {
        return send(request, listener, postContent, null);
    }

    public static HttpRequest sendRequest(ProtocolRequest request, HttpResponseListener listener,
            String postContent, Context context) {
        return send(request, listener, postContent, context);
    }
}
