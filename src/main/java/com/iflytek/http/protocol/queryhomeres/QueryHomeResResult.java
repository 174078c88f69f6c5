package com.iflytek.http.protocol.queryhomeres;

import com.iflytek.http.protocol.BaseResult;

import java.util.List;

/**
 * The suits of the home page.
 */
public class QueryHomeResResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    private List<SuitItem> mSuitList;

    public List<SuitItem> getSuitList() {
        return mSuitList;
    }
}
