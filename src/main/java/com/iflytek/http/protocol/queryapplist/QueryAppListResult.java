/*
 * Carries the recommended apps of a queryapplist reply as AppItem entries, which callers read
 * through getAppList.
 */
package com.iflytek.http.protocol.queryapplist;

import com.iflytek.http.protocol.BaseResult;

import java.util.List;

/**
 * The recommended apps.
 */
public class QueryAppListResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    private List<AppItem> mAppList;

    /**
     * May return null, since nothing here swaps in an empty list.
     */
    public List<AppItem> getAppList() {
        return mAppList;
    }
}
