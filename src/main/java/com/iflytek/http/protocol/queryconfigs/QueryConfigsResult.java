package com.iflytek.http.protocol.queryconfigs;

import com.iflytek.http.protocol.BaseResult;

import java.io.Serializable;

/**
 * The server's client settings. A new instance holds the defaults that apply until the server
 * has answered once.
 */
public class QueryConfigsResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public LocalPushConfig mLocalPushConfig = new LocalPushConfig();

    /**
     * The reminder the app shows when it has not been used for a while: its text (blank for the
     * app's own), the page it opens, the interval in seconds and whether it is on.
     */
    public static class LocalPushConfig implements Serializable {

        private static final long serialVersionUID = 1L;

        public String text;
        public String id;
        public int interval = 3 * 24 * 60 * 60;
        public boolean isalarm = true;
    }
}
