package com.iflytek.http.protocol.updateclient;

import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.update.CheckVersionResult;

/**
 * Asks whether a newer client exists for this download source. The reply is a
 * CheckVersionResult.
 */
public class CheckVersionRequest extends ProtocolRequest {

    private String mDownFrom;

    public CheckVersionRequest(String downFrom) {
        super("updateclient", 101, CheckVersionResult.class);
        mDownFrom = downFrom;
    }
}
