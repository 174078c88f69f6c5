package com.iflytek.http.protocol.update;

import com.iflytek.http.protocol.BaseResult;

/**
 * The reply to updateclient. needupdate is "0" when the client is up to date, "1" when an update
 * is offered and "2" when it is required; the update's version, text and APK URL come with it.
 */
public class CheckVersionResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    private String mNeedUpdate;
    private String mUpdateVersion;
    private String mUpdateInfo;
    private String mDownloadUrl;

    public String getNeedUpdate() {
        return mNeedUpdate;
    }

    public String getUpdateVersion() {
        return mUpdateVersion;
    }

    public String getUpdateInfo() {
        return mUpdateInfo;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }
}
