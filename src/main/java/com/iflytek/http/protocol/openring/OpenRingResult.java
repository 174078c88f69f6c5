package com.iflytek.http.protocol.openring;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;

/**
 * The reply to openring: the user with the business opened.
 */
public class OpenRingResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    private UserBussnessInfo mUserBussnessInfo;

    public UserBussnessInfo getUserBussnessInfo() {
        return mUserBussnessInfo;
    }
}
