package com.iflytek.http.protocol.querycurcolorring;

import com.iflytek.http.protocol.ProtocolRequest;

/**
 * Asks for the caller's current default colour ring. The reply is a DefColorRingResult, with
 * return code 200001 when none is set.
 */
public class QueryCurColorRingRequest extends ProtocolRequest {

    private String mCaller;

    public QueryCurColorRingRequest(String caller) {
        super("querycurcolorring", 221, DefColorRingResult.class);
        mCaller = caller;
    }
}
