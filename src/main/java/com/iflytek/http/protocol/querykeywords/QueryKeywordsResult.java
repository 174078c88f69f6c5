/*
 * Carries the hot search words of a querykeywords reply; isEmpty tells a caller whether any word
 * came back.
 */
package com.iflytek.http.protocol.querykeywords;

import com.iflytek.http.protocol.BaseResult;

import java.util.List;

/**
 * The hot search words, kept by CacheForEverHelper.
 */
public class QueryKeywordsResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    private List<String> mList;

    public List<String> getList() {
        return mList;
    }

    /**
     * True for a null list and for an empty one, so callers need only this one check.
     */
    public boolean isEmpty() {
        return mList == null || mList.isEmpty();
    }
}
