package com.iflytek.http.protocol.queryvoicemodel;

import com.iflytek.http.protocol.ProtocolRequest;

/**
 * Asks for the voice models: per role, the background music and the opening and closing sounds
 * that recordings are mixed with. The reply is a QueryVoiceModelResult.
 */
public class QueryVoiceModelRequest extends ProtocolRequest {

    public QueryVoiceModelRequest() {
        super("queryvoicemodel", 109, QueryVoiceModelResult.class);
    }
}
