package com.iflytek.http.protocol.querysearchmatchword;

import com.iflytek.http.protocol.BaseResult;

import java.util.List;

/**
 * The search words that match a typed text.
 */
public class QuerySearchMatchWordResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    private List<SearchKey> mKeyList;

    public List<SearchKey> getKeyList() {
        return mKeyList;
    }
}
