package com.iflytek.http.protocol.queryuserringstatus;

import com.iflytek.http.protocol.BaseResult;

/**
 * The caller's colour-ring and DIY-ring statuses, "1" when opened (see AccountInfo).
 */
public class QueryUserRingStatusResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    private String mRingStatus;
    private String mDiyStatus;

    public String getRingStatus() {
        return mRingStatus;
    }

    public String getDiyStatus() {
        return mDiyStatus;
    }
}
