package com.iflytek.http.protocol.querysyspushmsg;

import com.iflytek.http.protocol.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * The system messages, newest first.
 */
public class QuerySysPushMsgResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    private List<BaiduSystemPushMessageWrapper> mMsgList;

    public List<BaiduSystemPushMessageWrapper> getMsgList() {
        return mMsgList;
    }

    /**
     * One system message of a QuerySysPushMsgResult: title, text and the time it was sent from.
     */
    public static class BaiduSystemPushMessageWrapper implements Serializable {

        private static final long serialVersionUID = 1L;

        public String mId;
        public String mTitle;
        public String mDescription;
        /**
         * As "yyyy-MM-dd HH:mm:ss".
         */
        public String mStartDate;
        /**
         * The page the message opens; none for a message of text alone.
         */
        public String mUrl;

        public String getTitle() {
            return mTitle;
        }

        public String getDescription() {
            return mDescription;
        }

        /**
         * The day of the start time, "yyyy-MM-dd"; null without one.
         */
        public String getFormatStartDate() {
            if (mStartDate == null) {
                return null;
            }
            String date = mStartDate.trim();
            int space = date.indexOf(' ');
            return space < 0 ? date : date.substring(0, space);
        }
    }
}
