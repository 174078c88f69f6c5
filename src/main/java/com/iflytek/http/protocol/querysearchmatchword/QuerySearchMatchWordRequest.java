package com.iflytek.http.protocol.querysearchmatchword;

import com.iflytek.http.protocol.ProtocolRequest;

/**
 * Asks for the search words that match what was typed so far. The reply is a
 * QuerySearchMatchWordResult.
 */
public class QuerySearchMatchWordRequest extends ProtocolRequest {

    private String mKeyWord;

    public QuerySearchMatchWordRequest(String keyWord) {
        super("querysearchmatchword", 121, QuerySearchMatchWordResult.class);
        mKeyWord = keyWord;
    }
}
