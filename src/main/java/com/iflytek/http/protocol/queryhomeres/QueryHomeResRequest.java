package com.iflytek.http.protocol.queryhomeres;

import com.iflytek.http.protocol.ProtocolRequest;

/**
 * Asks for the suits of the home page. The reply is a QueryHomeResResult.
 */
public class QueryHomeResRequest extends ProtocolRequest {

    public QueryHomeResRequest() {
        super("queryhomeres", 127, QueryHomeResResult.class);
    }
}
