package com.iflytek.http.protocol.queryhomeres;

import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;

import java.io.Serializable;
import java.util.List;

/**
 * A suit: a titled set of rings offered together.
 */
public class SuitItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String mId;
    public String mTitle;
    public List<SuitRing> mRingList;

    /**
     * One ring of a suit.
     */
    public static class SuitRing extends QueryRingResListResult.RingResItem {

        private static final long serialVersionUID = 1L;
    }
}
