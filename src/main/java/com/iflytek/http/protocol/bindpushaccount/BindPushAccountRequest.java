package com.iflytek.http.protocol.bindpushaccount;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolRequest;

/**
 * Tells the server which push id reaches the signed-in user (BackgroundQueryManager's push
 * account binding, timeout 172). The reply is a plain BaseResult.
 */
public class BindPushAccountRequest extends ProtocolRequest {

    private String mUserId;
    private String mPushId;

    public BindPushAccountRequest(String userId, String pushId) {
        super("bindpushaccount", 172, BaseResult.class);
        mUserId = userId;
        mPushId = pushId;
    }
}
