package com.iflytek.http.protocol.querykeywords;

import com.iflytek.http.protocol.ProtocolRequest;

/**
 * Asks for the hot search words. The reply is a QueryKeywordsResult.
 */
public class QueryKeywordsRequest extends ProtocolRequest {

    public QueryKeywordsRequest() {
        super("querykeywords", 122, QueryKeywordsResult.class);
    }
}
