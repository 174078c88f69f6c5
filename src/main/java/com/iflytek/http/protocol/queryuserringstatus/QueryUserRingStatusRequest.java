package com.iflytek.http.protocol.queryuserringstatus;

import com.iflytek.http.protocol.ProtocolRequest;

/**
 * Asks whether the caller has the colour-ring and the DIY-ring business. The reply is a
 * QueryUserRingStatusResult.
 */
public class QueryUserRingStatusRequest extends ProtocolRequest {

    private String mCaller;

    public QueryUserRingStatusRequest(String caller) {
        super("queryuserringstatus", 107, QueryUserRingStatusResult.class);
        mCaller = caller;
    }
}
