package com.iflytek.http.protocol.queryrecordexamples;

import com.iflytek.http.protocol.ProtocolRequest;

/**
 * Asks for example texts to record. The reply is a QueryRecordExamplesResult.
 */
public class QueryRecordExamplesRequest extends ProtocolRequest {

    /** How many examples; 0 asks for all. */
    private int mCount;

    public QueryRecordExamplesRequest() {
        super("queryrecordexamples", 110, QueryRecordExamplesResult.class);
    }

    public void setCount(int count) {
        mCount = count;
    }
}
