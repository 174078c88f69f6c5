package com.iflytek.http.protocol.updateuserdownloadringstatus;

import com.iflytek.http.protocol.ProtocolRequest;

/**
 * Asks for the user's download and cancel counts of set rings; without query, one more download
 * is counted first. The reply is an UpdateUserDownloadRingStatusResult.
 */
public class UpdateUserDownloadRingStatusRequest extends ProtocolRequest {

    private boolean mQuery;
    private String mUserId;

    public UpdateUserDownloadRingStatusRequest(boolean query, String userId) {
        super("updateuserdownloadringstatus", 108, UpdateUserDownloadRingStatusResult.class);
        mQuery = query;
        mUserId = userId;
    }
}
