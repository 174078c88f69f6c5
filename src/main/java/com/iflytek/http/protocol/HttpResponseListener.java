package com.iflytek.http.protocol;

/**
 * Receives the reply of a request sent through HttpRequestSender, on a worker thread.
 */
public interface HttpResponseListener {

    /**
     * @param result the parsed reply; null when the network or the parsing failed
     * @param requestId the request's tag (ProtocolRequest.getTag)
     */
    void onHttpRequestCompleted(BaseResult result, int requestId);

    /**
     * For a failure that a sender reports apart from the result; HttpRequestSender reports every
     * failure as a null result instead.
     */
    void onHttpRequestError(int requestId, int errorCode, String description);
}
