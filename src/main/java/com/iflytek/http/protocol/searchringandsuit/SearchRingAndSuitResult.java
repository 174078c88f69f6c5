package com.iflytek.http.protocol.searchringandsuit;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.queryhomeres.SuitItem;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;

import java.util.List;

/**
 * One page of search results: the words searched for, as the server took them, and the rings and
 * suits found.
 */
public class SearchRingAndSuitResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public String mKeyWord;
    public String mSinger;
    public String mSong;
    /**
     * The page this reply holds, counted from 1, and the number of pages there are.
     */
    private int mPageIndex;
    private int mPageCount;
    private List<QueryRingResListResult.RingResItem> mRingList;
    private List<SuitItem> mSuitList;

    public List<QueryRingResListResult.RingResItem> getRingList() {
        return mRingList;
    }

    public List<SuitItem> getSuitList() {
        return mSuitList;
    }

    /**
     * Whether pages follow this one.
     */
    public boolean hasMore() {
        return mPageIndex < mPageCount;
    }
}
