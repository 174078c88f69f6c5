package com.iflytek.http.protocol.querytaskstatus;

import com.iflytek.http.protocol.ProtocolRequest;

/**
 * Asks how the caller's colour-ring and DIY-ring business tasks are getting on. The reply is a
 * QueryTaskStatusResult.
 */
public class QueryTaskStatusRequest extends ProtocolRequest {

    private String mCaller;

    public QueryTaskStatusRequest(String caller) {
        super("querytaskstatus", 156, QueryTaskStatusResult.class);
        mCaller = caller;
    }
}
