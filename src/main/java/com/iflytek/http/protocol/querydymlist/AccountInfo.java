package com.iflytek.http.protocol.querydymlist;

import android.content.Context;

import java.io.Serializable;

/**
 * The signed-in account: its type and name, the H5 token with its expiry, the operator and the
 * colour-ring and DIY-ring statuses. Replies to loadconfig, login and bindaccount carry it as
 * accountinfo; ConfigInfo keeps it.
 */
public class AccountInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A ring or DIY status of an opened business.
     */
    private static final String STATUS_OPENED = "1";

    /**
     * The account type, "1" for a phone number.
     */
    public String mAccType;
    public String mAccount;
    public String mNickName;
    public String mHeadPicUrl;
    public String mH5Token;
    /**
     * When mH5Token expires, in milliseconds since the epoch.
     */
    public long mExpireTime;
    /**
     * The operator of the account's number: 1 China Mobile, 2 China Unicom, 3 China Telecom, 0
     * unknown.
     */
    public int mOptType;
    private String mRingStatus;
    private String mDiyRingStatus;
    /**
     * Whether the statuses were confirmed by the server since the app started.
     */
    private transient boolean mRingStatusValid;
    private transient boolean mDiyRingStatusValid;

    public boolean isRingUser2() {
        return STATUS_OPENED.equals(mRingStatus);
    }

    public boolean isDiyRingUser2() {
        return STATUS_OPENED.equals(mDiyRingStatus);
    }

    public boolean isUserDiyRingStatusValid() {
        return mDiyRingStatusValid;
    }

    public void setUserRingStatus2(String status, boolean valid) {
        mRingStatus = status;
        mRingStatusValid = valid;
    }

    /**
     * @param context the caller's; the status is kept here only
     */
    public void setUserDIYRingStatus2(String status, boolean valid, Context context) {
        mDiyRingStatus = status;
        mDiyRingStatusValid = valid;
    }
}
