/*
 * Receives the outcome of a script upload: one method for each result type, UploadScriptResultV5
 * or UploadScriptResult, and one carrying the request id on failure.
 */
package com.iflytek.ui.helper;

import com.iflytek.http.protocol.uploadscript.UploadScriptResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptResultV5;

/**
 * Callback interface for script upload results.
 */
public interface UploadCallback {

    void onUploadV5Complete(UploadScriptResultV5 result);

    void onUploadComplete(UploadScriptResult result);

    void onUploadError(int requestId);

}
