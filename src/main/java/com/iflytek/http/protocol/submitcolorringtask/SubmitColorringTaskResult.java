package com.iflytek.http.protocol.submitcolorringtask;

import com.iflytek.http.protocol.BaseResult;

/**
 * The reply to a submitted business task: when to start asking for its status (seconds), how
 * often to ask (seconds) and how many times at most.
 */
public class SubmitColorringTaskResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    private int mStartTime;
    private int mQueryCount;
    private int mTimeInterval;

    public int getStartTime() {
        return mStartTime;
    }

    public int getQueryCount() {
        return mQueryCount;
    }

    public int getTimeInterval() {
        return mTimeInterval;
    }
}
