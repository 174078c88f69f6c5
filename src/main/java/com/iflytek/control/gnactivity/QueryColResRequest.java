package com.iflytek.control.gnactivity;

import com.iflytek.http.protocol.ProtocolRequest;

/**
 * Asks for the campaigns shown on the ring tab. The reply is a QueryColResResult.
 */
public class QueryColResRequest extends ProtocolRequest {

    public QueryColResRequest() {
        super("querycolres", 251, QueryColResResult.class);
    }
}
