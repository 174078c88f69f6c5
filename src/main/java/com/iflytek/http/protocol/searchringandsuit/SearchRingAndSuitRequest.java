package com.iflytek.http.protocol.searchringandsuit;

import com.iflytek.http.protocol.ProtocolRequest;

/**
 * Searches rings and suits by keyword, or by the singer and song a match word names. The reply is
 * a SearchRingAndSuitResult.
 */
public class SearchRingAndSuitRequest extends ProtocolRequest {

    private String mKeyWord;
    private String mSinger;
    private String mSong;
    private String mPageIndex;
    private String mPageSize;

    public SearchRingAndSuitRequest(String keyWord, String singer, String song) {
        super("searchringandsuit", 119, SearchRingAndSuitResult.class);
        mKeyWord = keyWord;
        mSinger = singer;
        mSong = song;
    }

    /**
     * @param pageIndex the page, counted from "1"
     */
    public void setPageIndex(String pageIndex) {
        mPageIndex = pageIndex;
    }

    public void setPageSize(String pageSize) {
        mPageSize = pageSize;
    }
}
