package com.iflytek.http.protocol.updateuserdownloadringstatus;

import com.iflytek.http.protocol.BaseResult;

/**
 * The user's counts of rings downloaded to set and of settings cancelled, and whether the user set
 * a colour ring recently.
 */
public class UpdateUserDownloadRingStatusResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public int mDownloadTimes;
    public int mCancelTimes;
    public boolean mIsSetColorRingRecent;
}
