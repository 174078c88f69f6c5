package com.iflytek.http.protocol.querycategory;

import com.iflytek.http.protocol.ProtocolRequest;

/**
 * Asks for the ring categories. The reply is a QueryCategoryResult.
 */
public class QueryCategoryRequest extends ProtocolRequest {

    public QueryCategoryRequest() {
        super("querycategory", 115, QueryCategoryResult.class);
    }
}
