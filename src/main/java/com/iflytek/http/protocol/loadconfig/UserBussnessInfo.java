package com.iflytek.http.protocol.loadconfig;

import java.io.Serializable;

/**
 * The signed-in user as the server knows them: user id, bound phone number (caller) and whether
 * the caller has the colour-ring service. Replies to loadconfig, login and openring carry it.
 */
public class UserBussnessInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String mUserId;
    public String mCaller;
    public boolean mRingtoneUser;

    public boolean isRingtoneUser() {
        return mRingtoneUser;
    }
}
