package com.iflytek.http.protocol.querysyspushmsg;

import com.iflytek.http.protocol.BaseResult;

import java.util.List;

/**
 * The system messages, newest first.
 */
public class QuerySysPushMsgResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    private List<QuerySysPushMsgResult$BaiduSystemPushMessageWrapper> mMsgList;

    public List<QuerySysPushMsgResult$BaiduSystemPushMessageWrapper> getMsgList() {
        return mMsgList;
    }
}
