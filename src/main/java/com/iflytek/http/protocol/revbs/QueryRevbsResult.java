/*
 * Holds the sound effects of a revbs reply, with a count that reads a missing list as zero.
 */
package com.iflytek.http.protocol.revbs;

import com.iflytek.http.protocol.BaseResult;

import java.util.List;

/**
 * The sound effects, kept in the cache.
 */
public class QueryRevbsResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    private List<RevbItem> mRevbList;

    /**
     * Null when the reply held no list.
     */
    public List<RevbItem> getRevbList() {
        return mRevbList;
    }

    public int size() {
        return mRevbList == null ? 0 : mRevbList.size();
    }
}
