/*
 * Carries one list of works from a querydymlist reply, each a FriendsDymInfo with its ring, author
 * and store count.
 */
package com.iflytek.http.protocol.querydymlist;

import com.iflytek.http.protocol.BaseResult;

import java.util.List;

/**
 * A list of works.
 */
public class QueryDymListResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    private List<FriendsDymInfo> mDymList;

    /**
     * May return null; callers check before iterating.
     */
    public List<FriendsDymInfo> getDymList() {
        return mDymList;
    }
}
