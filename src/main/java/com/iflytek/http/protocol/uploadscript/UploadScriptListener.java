package com.iflytek.http.protocol.uploadscript;

/**
 * Hears how each block sent by an UploadScriptClient went, on the client's worker thread.
 */
public interface UploadScriptListener {

    /**
     * @param errorCode 2 time-out, 1 not found, 0 any other failure (HttpPostClient's values)
     */
    void onUploadError(int errorCode);

    /**
     * The reply to a block sent by a plain UploadScriptClient.
     */
    void onUploadResult(UploadScriptResult result);

    /**
     * The reply to a block sent by an UploadFormat.
     */
    void onUploadV5Result(UploadScriptResultV5 result);
}
