package com.iflytek.http.protocol.login;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;

/**
 * The reply to login, bindaccount and queryuserinfo: the signed-in user, the account and the free
 * DIY-ring offer, when there is one.
 */
public class LoginResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    private UserBussnessInfo mUserBussnessInfo;
    private AccountInfo mAccountInfo;
    private FreeTips mFreeTips;

    public UserBussnessInfo getUserBussnessInfo() {
        return mUserBussnessInfo;
    }

    public AccountInfo getAccountInfo() {
        return mAccountInfo;
    }

    public FreeTips getFreeTips() {
        return mFreeTips;
    }
}
