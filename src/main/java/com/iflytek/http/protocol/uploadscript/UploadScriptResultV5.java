package com.iflytek.http.protocol.uploadscript;

import com.iflytek.http.protocol.BaseResult;

/**
 * The reply to a block sent in a given audio format: the URL of the audio file on the server,
 * sent back with the next block; complete after the last block.
 */
public class UploadScriptResultV5 extends BaseResult {

    private static final long serialVersionUID = 1L;

    public String mServerAudioUrl;
}
