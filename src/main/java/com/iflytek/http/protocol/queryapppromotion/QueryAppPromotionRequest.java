package com.iflytek.http.protocol.queryapppromotion;

import com.iflytek.http.protocol.ProtocolRequest;

/**
 * Asks for the promoted apps and pages. The reply is a QueryAppPromotionResult.
 */
public class QueryAppPromotionRequest extends ProtocolRequest {

    public QueryAppPromotionRequest() {
        super("queryapppromotion", 125, QueryAppPromotionResult.class);
    }
}
