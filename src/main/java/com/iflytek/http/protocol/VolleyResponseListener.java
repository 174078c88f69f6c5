package com.iflytek.http.protocol;

/**
 * Receives the reply of a request built by RequestBuilder, on the main thread.
 */
public interface VolleyResponseListener {

    /**
     * @param result the parsed reply; null when error is true
     * @param requestId the request's tag (ProtocolRequest.getTag)
     * @param error true when the network or the parsing failed
     */
    void onVolleyResponse(BaseResult result, int requestId, boolean error);
}
