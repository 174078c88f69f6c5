package com.iflytek.control.gnactivity;

import com.iflytek.http.protocol.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * The campaigns shown on the ring tab, each opening its page.
 */
public class QueryColResResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public List<ColRes> colreslist;

    /**
     * One campaign: its name, description and the page it opens.
     */
    public static class ColRes implements Serializable {

        private static final long serialVersionUID = 1L;

        public String name;
        public String desc;
        public String linkurl;
    }
}
