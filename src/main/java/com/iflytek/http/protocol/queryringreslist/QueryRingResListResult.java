package com.iflytek.http.protocol.queryringreslist;

import com.iflytek.http.protocol.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the rings of a category. It answers for its category: getTag gives the category id
 * that the server echoes.
 */
public class QueryRingResListResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    private String mCategoryId;
    /**
     * The page this reply holds, counted from 1, and the number of pages there are.
     */
    private int mPageIndex;
    private int mPageCount;
    private List<RingResItem> mRingResList;

    public List<RingResItem> getRingResList() {
        return mRingResList;
    }

    public int getRingResListSize() {
        return mRingResList == null ? 0 : mRingResList.size();
    }

    /**
     * Whether pages follow this one.
     */
    public boolean hasMore() {
        return mPageIndex < mPageCount;
    }

    @Override
    public Object getTag() {
        return mCategoryId;
    }

    /**
     * One ring of a list.
     */
    public static class RingResItem implements Serializable {

        private static final long serialVersionUID = 1L;

        public String mId;
        /**
         * The kind of resource, as QueryRingResListRequest's type ("0" for a plain ring).
         */
        public String mType;
        public String mTitle;
        public String mSinger;
        public String mRingResDesc;
        /**
         * How many users set the ring as their colour ring, as the server counts it.
         */
        public String mDiyRingCount;
        public int mLikeCount;
        public boolean mIsLike;
        public String mAudioUrl;
        public String mAACUrl;
        /**
         * The operators (AccountInfo.mOptType codes, such as 1, 2, 3) on which the ring can be set
         * as a colour ring, comma separated; blank for none.
         */
        public String mColorRingOperators;
        public boolean mIsCoolRingRes;
        /**
         * The length in milliseconds; 0 when unknown.
         */
        public long mDuration;

        public String getId() {
            return mId;
        }

        public String getType() {
            return mType;
        }

        public String getTitle() {
            return mTitle;
        }

        public int getLikeCount() {
            return mLikeCount;
        }

        public boolean isLike() {
            return mIsLike;
        }

        public String getAudioUrl() {
            return mAudioUrl;
        }

        public String getAACUrl() {
            return mAACUrl;
        }

        public boolean isCoolRingRes() {
            return mIsCoolRingRes;
        }

        public long getRingItemDuration() {
            return mDuration;
        }

        /**
         * Whether the ring can be set as a colour ring on the operator. An unknown operator (0,
         * nobody signed in) may set it when any operator can.
         */
        public boolean isCanSetColorRing(int operator) {
            if (mColorRingOperators == null || mColorRingOperators.trim().length() == 0) {
                return false;
            }
            if (operator <= 0) {
                return true;
            }
            for (String op : mColorRingOperators.split(",")) {
                if (op.trim().equals(String.valueOf(operator))) {
                    return true;
                }
            }
            return false;
        }
    }
}
