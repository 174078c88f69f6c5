package com.iflytek.http.protocol.queryapplist;

import com.iflytek.http.protocol.ProtocolRequest;

/**
 * Asks for the recommended apps. The reply is a QueryAppListResult.
 */
public class QueryAppListRequest extends ProtocolRequest {

    public QueryAppListRequest() {
        super("queryapplist", 124, QueryAppListResult.class);
    }
}
