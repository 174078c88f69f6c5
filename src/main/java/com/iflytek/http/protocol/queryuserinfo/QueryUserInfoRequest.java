package com.iflytek.http.protocol.queryuserinfo;

import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.login.LoginResult;

/**
 * Asks who signed in by the SMS sent to the uplink number; with a user id and bind type "2" the
 * number is bound to that user. The reply is a LoginResult.
 */
public class QueryUserInfoRequest extends ProtocolRequest {

    private String mAppId;
    private String mDescription;
    private String mUserId;
    private String mBindType;

    public QueryUserInfoRequest() {
        super("queryuserinfo", 105, LoginResult.class);
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    /**
     * @param description the app's support_free_use setting
     */
    public void setDescription(String description) {
        mDescription = description;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public void setBindType(String bindType) {
        mBindType = bindType;
    }
}
