/*
 * Turns a protocol request into a Volley POST whose XML body is serialized once, at build time.
 * Volley then calls getBody to send it, parseNetworkResponse on a worker thread to turn the reply
 * into the request's result class, and one of the deliver methods, which report to the listener
 * under the request's tag.
 */
package com.iflytek.http.protocol;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Builds Volley requests for protocol requests. Each posts the request's envelope to the base URL,
 * is tagged with the request's tag for RequestQueue.cancelAll, and is never cached.
 */
public class RequestBuilder {

    public static Request<BaseResult> build(ProtocolRequest request, VolleyResponseListener listener) {
        // Before a config is applied there is no handler, and the URL is null.
        ProtocolHandler handler = ProtocolHandler.current();
        ProtocolVolleyRequest volleyRequest = new ProtocolVolleyRequest(
                handler == null ? null : handler.getBaseUrl(), request, listener);
        volleyRequest.setTag(Integer.valueOf(request.getTag()));
        volleyRequest.setShouldCache(false);
        return volleyRequest;
    }

    private static class ProtocolVolleyRequest extends Request<BaseResult> {

        private final ProtocolRequest request;
        private final VolleyResponseListener listener;
        private final byte[] body;

        ProtocolVolleyRequest(String url, ProtocolRequest request, VolleyResponseListener listener) {
            super(Method.POST, url, null);
            this.request = request;
            this.listener = listener;
            try {
                // Head values such as uid, sid and net type are fixed here, and retries resend the
                // same bytes.
                this.body = request.getPostContent().getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public String getBodyContentType() {
            return "text/xml; charset=UTF-8";
        }

        @Override
        public byte[] getBody() {
            return body;
        }

        @Override
        protected Response<BaseResult> parseNetworkResponse(NetworkResponse response) {
            try {
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                data.write(response.data);
                BaseResult result = request.getParser().parse(data);
                // A body with no root element parses to null and is reported as an error, so the
                // listener never gets a null success.
                if (result == null) {
                    return Response.error(new ParseError(response));
                }
                return Response.success(result, null);
            } catch (Exception e) {
                // Any other failure, such as non-numeric text in a number field, also becomes a
                // ParseError.
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(BaseResult result) {
            if (listener != null) {
                listener.onVolleyResponse(result, request.getTag(), false);
            }
        }

        @Override
        public void deliverError(VolleyError error) {
            if (listener != null) {
                // The VolleyError is not passed on; the listener only learns that this tag failed.
                listener.onVolleyResponse(null, request.getTag(), true);
            }
        }
    }
}
