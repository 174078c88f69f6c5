package com.iflytek.http.protocol.diyringbytts;

import com.iflytek.http.protocol.BaseResult;

/**
 * The reply to diyringbytts: the URL of the spoken audio.
 */
public class DiyRingTTSResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    private String mAudioUrl;

    public String getAudioUrl() {
        return mAudioUrl;
    }
}
