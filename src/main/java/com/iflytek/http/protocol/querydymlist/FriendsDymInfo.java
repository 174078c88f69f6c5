package com.iflytek.http.protocol.querydymlist;

import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;

/**
 * One work in a list of works (own, stored or a friend's): a ring with its author, description,
 * store count and visibility.
 */
public class FriendsDymInfo extends QueryRingResListResult.RingResItem {

    private static final long serialVersionUID = 1L;

    public String mWorkAuthor;
    public String mRingDesc;
    /**
     * How many users stored the work.
     */
    public int mStoreCount;
    /**
     * Only its author sees the work.
     */
    public boolean mOnlyMeSee;

    public boolean isOnlyMeSee() {
        return mOnlyMeSee;
    }
}
