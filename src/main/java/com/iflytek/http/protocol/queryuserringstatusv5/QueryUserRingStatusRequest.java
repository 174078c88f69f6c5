package com.iflytek.http.protocol.queryuserringstatusv5;

import com.iflytek.http.protocol.ProtocolRequest;

/**
 * Asks for the caller's colour-ring and DIY-ring statuses. The reply is a
 * QueryUserRingStatusResultV5.
 */
public class QueryUserRingStatusRequest extends ProtocolRequest {

    private String mCaller;
    private String mRingType;

    /**
     * @param ringType which statuses: "1" colour ring, "2" DIY ring, "3" both
     */
    public QueryUserRingStatusRequest(String caller, String ringType) {
        super("queryuserringstatusv5", 234, QueryUserRingStatusResultV5.class);
        mCaller = caller;
        mRingType = ringType;
    }
}
