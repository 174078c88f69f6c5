package com.iflytek.http.protocol.randomcode;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolRequest;

/**
 * Asks the server to send an SMS code to a phone number (type "login", action "getsm"). The reply
 * is a plain BaseResult.
 */
public class RandomCodeRequest extends ProtocolRequest {

    private String mCaller;
    private String mType;
    private String mAction;

    public RandomCodeRequest() {
        super("randomcode", 104, BaseResult.class);
    }

    public void setCaller(String caller) {
        mCaller = caller;
    }

    public void setPhoneNumber(String phoneNumber) {
        mCaller = phoneNumber;
    }

    public void setType(String type) {
        mType = type;
    }

    public void setAction(String action) {
        mAction = action;
    }

    public void setOperation(String operation) {
        mAction = operation;
    }
}
