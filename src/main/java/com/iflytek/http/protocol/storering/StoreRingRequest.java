package com.iflytek.http.protocol.storering;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolRequest;

/**
 * Stores a ring for the signed-in user, or takes it out of the stored rings. The reply is a
 * BaseResult.
 */
public class StoreRingRequest extends ProtocolRequest {

    private String mResId;
    private String mOperation;

    /**
     * @param store true stores the ring, false takes it out
     */
    public StoreRingRequest(String resId, boolean store) {
        super("storering", 128, BaseResult.class);
        mResId = resId;
        mOperation = store ? "1" : "0";
    }
}
