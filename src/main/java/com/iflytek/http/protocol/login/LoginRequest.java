package com.iflytek.http.protocol.login;

import com.iflytek.http.protocol.ProtocolRequest;

/**
 * Signs a user in. For a phone account the user name is the account type "1", the phone the
 * number and the password the SMS code that randomcode sent. The reply is a LoginResult.
 */
public class LoginRequest extends ProtocolRequest {

    private String mUserName;
    private String mPhone;
    private String mValidCode;
    private String mSmsVerifyCode;
    private String mPassword;
    private String mSupportFreeUse;
    private boolean mFreeUse;

    /**
     * @param freeUse whether the user takes the free DIY-ring use with this login
     */
    public LoginRequest(boolean freeUse) {
        super("login", 102, LoginResult.class);
        mFreeUse = freeUse;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public void setPhone(String phone) {
        mPhone = phone;
    }

    public void setValidCode(String validCode) {
        mValidCode = validCode;
    }

    public void setSmsVerifyCode(String smsVerifyCode) {
        mSmsVerifyCode = smsVerifyCode;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public void setSupportFreeUse(String supportFreeUse) {
        mSupportFreeUse = supportFreeUse;
    }
}
