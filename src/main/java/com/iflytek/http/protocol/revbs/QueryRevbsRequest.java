package com.iflytek.http.protocol.revbs;

import com.iflytek.http.protocol.ProtocolRequest;

/**
 * Asks for the sound effects a work can be given. Sent through Volley; the reply is a
 * QueryRevbsResult.
 */
public class QueryRevbsRequest extends ProtocolRequest {

    public QueryRevbsRequest() {
        super("revbs", 249, QueryRevbsResult.class);
    }
}
