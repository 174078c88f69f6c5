package com.iflytek.http.protocol.queryconfigs;

import com.iflytek.http.protocol.ProtocolRequest;

/**
 * Asks for the server's client settings (the local reminder). Sent through Volley; the reply is
 * a QueryConfigsResult.
 */
public class QueryConfigsRequest extends ProtocolRequest {

    public QueryConfigsRequest() {
        super("queryconfigs", 245, QueryConfigsResult.class);
    }
}
