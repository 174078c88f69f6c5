package com.iflytek.http.protocol.uploadscript;

/**
 * Uploads an audio file of the given format ("mp3", "aac"); each block's reply is an
 * UploadScriptResultV5 with the file's URL.
 */
public class UploadFormat extends UploadScriptClient {

    public UploadFormat(String format) {
        super(format);
    }
}
