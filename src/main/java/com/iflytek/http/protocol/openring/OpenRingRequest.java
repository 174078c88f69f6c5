package com.iflytek.http.protocol.openring;

import com.iflytek.http.protocol.ProtocolRequest;

/**
 * Opens the colour-ring business (ring reg type 1), the DIY-ring business (2) or both (3) for a
 * phone number, through a charging channel (cp number). The reply is an OpenRingResult.
 */
public class OpenRingRequest extends ProtocolRequest {

    private String mCaller;
    private String mRingRegType;
    private String mCpNo;

    public OpenRingRequest(String caller, int ringRegType, String cpNo) {
        super("openring", 116, OpenRingResult.class);
        mCaller = caller;
        mRingRegType = String.valueOf(ringRegType);
        mCpNo = cpNo;
    }
}
