package com.iflytek.http.protocol.queryringreslist;

import com.iflytek.http.protocol.ProtocolRequest;

/**
 * Asks for one page of the rings of a category. The reply is a QueryRingResListResult.
 */
public class QueryRingResListRequest extends ProtocolRequest {

    private String mType;
    private String mCategoryId;
    private String mPageIndex;
    private String mPageSize;

    /**
     * @param type the kind of ring resource, "0" for plain rings
     */
    public QueryRingResListRequest(String type) {
        super("queryringreslist", 120, QueryRingResListResult.class);
        mType = type;
    }

    public void setCategoryId(String categoryId) {
        mCategoryId = categoryId;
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
