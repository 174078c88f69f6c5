package com.iflytek.http.protocol.querytaskstatus;

import com.iflytek.http.protocol.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The caller's business tasks, oldest first, and whether the app may stop asking.
 */
public class QueryTaskStatusResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    private List<TaskItem> mTaskList;
    private boolean mStopQuery;

    /**
     * Never null; empty when the reply lists no task.
     */
    public List<TaskItem> getTaskList() {
        if (mTaskList == null) {
            mTaskList = new ArrayList<TaskItem>();
        }
        return mTaskList;
    }

    /**
     * The server has nothing more to report: polling ends.
     */
    public boolean isStopQuery() {
        return mStopQuery;
    }

    /**
     * One task that opens a business for a caller: its kind (mTaskType), how far it got
     * (mTaskStatus) and the text to show about it (mTaskDesc).
     */
    public static class TaskItem implements Serializable {

        private static final long serialVersionUID = 1L;

        /** Opens the colour-ring business. */
        public static final String TYPE_RING = "1";
        /** Opens the DIY-ring business. */
        public static final String TYPE_DIY_RING = "2";
        /** Opens both. */
        public static final String TYPE_BOTH = "3";

        public static final String STATUS_PROCESSING = "0";
        public static final String STATUS_SUCCESS = "1";
        public static final String STATUS_FAILED = "2";

        /** Notification ids of tasks start here, above GNNotifyManager's fixed ids. */
        private static final int NOTIFY_ID_BASE = 1000;

        public String mTaskId;
        public String mCaller;
        public String mTaskType;
        public String mTaskStatus;
        public String mTaskDesc;

        /**
         * The task has ended, with success or failure; its status changes no more.
         */
        public boolean isStop() {
            return STATUS_SUCCESS.equals(mTaskStatus) || STATUS_FAILED.equals(mTaskStatus);
        }

        /**
         * The DIY-ring business is still being opened.
         */
        public boolean openingDiyRing() {
            return !isStop() && (TYPE_DIY_RING.equals(mTaskType) || TYPE_BOTH.equals(mTaskType));
        }

        /**
         * The colour-ring business is still being opened.
         */
        public boolean openingRing() {
            return !isStop() && (TYPE_RING.equals(mTaskType) || TYPE_BOTH.equals(mTaskType));
        }

        /**
         * The id of this task's notification: the same for the same task id.
         */
        public int getNotifyId() {
            return mTaskId == null ? NOTIFY_ID_BASE : NOTIFY_ID_BASE + (mTaskId.hashCode() & 0xffff);
        }
    }
}
