package com.iflytek.http.protocol.querysyspushmsg;

import com.iflytek.http.protocol.ProtocolRequest;

/**
 * Asks for the system messages. The reply is a QuerySysPushMsgResult.
 */
public class QuerySysPushMsgRequest extends ProtocolRequest {

    public QuerySysPushMsgRequest() {
        super("querysyspushmsg", 123, QuerySysPushMsgResult.class);
    }
}
