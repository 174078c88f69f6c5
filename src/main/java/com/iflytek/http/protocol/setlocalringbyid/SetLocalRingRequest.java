package com.iflytek.http.protocol.setlocalringbyid;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolRequest;

/**
 * Records that the user set a ring of the server as a local ring: type "0" phone ring, "1" alarm,
 * "2" SMS, "4" cancelled. The reply is a plain BaseResult.
 */
public class SetLocalRingRequest extends ProtocolRequest {

    private String mUserId;
    private String mResId;
    private String mResName;
    private String mType;
    private String mSinger;
    private String mResType;
    /**
     * False once the same dialog already reported a setting of the ring.
     */
    private boolean mOverride = true;

    public SetLocalRingRequest(String userId, String resId, String resName, String type,
            String singer, String resType) {
        super("setlocalringbyid", 112, BaseResult.class);
        mUserId = userId;
        mResId = resId;
        mResName = resName;
        mType = type;
        mSinger = singer;
        mResType = resType;
    }

    public void setOverride(boolean override) {
        mOverride = override;
    }
}
