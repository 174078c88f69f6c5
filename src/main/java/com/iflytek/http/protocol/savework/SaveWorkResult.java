package com.iflytek.http.protocol.savework;

import com.iflytek.http.protocol.BaseResult;

/**
 * The reply to savework: the number the server gave the new work.
 */
public class SaveWorkResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public String mWorkNo;
}
