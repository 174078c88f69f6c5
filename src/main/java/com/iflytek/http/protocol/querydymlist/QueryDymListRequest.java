package com.iflytek.http.protocol.querydymlist;

import com.iflytek.http.protocol.ProtocolRequest;

/**
 * Asks for a list of works of the signed-in user. The reply is a QueryDymListResult.
 */
public class QueryDymListRequest extends ProtocolRequest {

    private String mType;

    /**
     * @param type the list, "3" for the rings the user stored
     */
    public QueryDymListRequest(String type) {
        super("querydymlist", 126, QueryDymListResult.class);
        mType = type;
    }
}
