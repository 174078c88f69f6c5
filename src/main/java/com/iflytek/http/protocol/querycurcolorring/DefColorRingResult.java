package com.iflytek.http.protocol.querycurcolorring;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;

/**
 * The caller's default colour ring; none, with return code 200001, when none is set.
 */
public class DefColorRingResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public QueryRingResListResult.RingResItem mDefColorRingItem;
}
