package com.iflytek.http.protocol.loadconfig;

import com.iflytek.http.protocol.ProtocolRequest;

/**
 * Asks for the client's configuration at start; the stored login signs the user in again. The
 * reply is a ConfigInfo.
 */
public class LoadConfigRequest extends ProtocolRequest {

    private String mDownFrom;
    private String mCaller;
    private String mLoginPwd;
    private String mUserId;
    private String mSupportFreeUse;
    private String mSupportFreeFlow;

    public LoadConfigRequest() {
        super("loadconfig", 100, ConfigInfo.class);
    }

    public void setDownFrom(String downFrom) {
        mDownFrom = downFrom;
    }

    public void setCaller(String caller) {
        mCaller = caller;
    }

    public void setLoginPwd(String loginPwd) {
        mLoginPwd = loginPwd;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public void setSupportFreeUse(String supportFreeUse) {
        mSupportFreeUse = supportFreeUse;
    }

    public void setSupportFreeFlow(String supportFreeFlow) {
        mSupportFreeFlow = supportFreeFlow;
    }
}
