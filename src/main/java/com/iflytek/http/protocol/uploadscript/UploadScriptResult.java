package com.iflytek.http.protocol.uploadscript;

import com.iflytek.http.protocol.BaseResult;

/**
 * The reply to a block: where the server keeps the upload, sent back with the next block.
 */
public class UploadScriptResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    private String mPath;

    public String getPath() {
        return mPath;
    }
}
