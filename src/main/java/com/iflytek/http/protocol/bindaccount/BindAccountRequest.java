package com.iflytek.http.protocol.bindaccount;

import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.login.LoginResult;

/**
 * Binds a phone number to the signed-in user with the SMS code that randomcode sent. A number that
 * belongs to other accounts is refused with 2108 unless the login type is "2". The reply is a
 * LoginResult.
 */
public class BindAccountRequest extends ProtocolRequest {

    private String mUserId;
    private String mRandomCode;
    private String mAccType;
    private String mCaller;
    private String mChannelId;
    private String mCardId;
    private String mLoginType;
    private String mSupportFreeUse;

    /**
     * @param userId the signed-in user
     * @param randomCode the SMS code
     * @param accType the account type, "1" for a phone number
     * @param caller the phone number to bind
     * @param loginType "2" binds even a number that other accounts use
     */
    public BindAccountRequest(String userId, String randomCode, String accType, String caller,
            String channelId, String cardId, String loginType, String supportFreeUse) {
        super("bindaccount", 103, LoginResult.class);
        mUserId = userId;
        mRandomCode = randomCode;
        mAccType = accType;
        mCaller = caller;
        mChannelId = channelId;
        mCardId = cardId;
        mLoginType = loginType;
        mSupportFreeUse = supportFreeUse;
    }
}
