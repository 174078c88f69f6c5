package com.iflytek.http.protocol.queryuserringstatusv5;

import com.iflytek.http.protocol.BaseResult;

/**
 * The caller's colour-ring and DIY-ring statuses, "1" when opened (see AccountInfo).
 */
public class QueryUserRingStatusResultV5 extends BaseResult {

    private static final long serialVersionUID = 1L;

    public String mCRingStatus;
    public String mDiyRingStatus;
}
