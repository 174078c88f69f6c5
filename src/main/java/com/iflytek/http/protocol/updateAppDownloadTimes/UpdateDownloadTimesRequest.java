package com.iflytek.http.protocol.updateAppDownloadTimes;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolRequest;

/**
 * Counts one more download of a promoted app. The reply carries only the return code.
 */
public class UpdateDownloadTimesRequest extends ProtocolRequest {

    private String mAppId;

    public UpdateDownloadTimesRequest(String appId) {
        super("updateAppDownloadTimes", 113, BaseResult.class);
        mAppId = appId;
    }
}
