/*
 * Holds a process-wide first-in-first-out queue of download tasks shared between producers and a
 * consumer thread. addTask appends under the list's monitor and wakes waiters. pollTask blocks on
 * that same monitor until something is queued, then removes the head. getInstance lazily creates
 * the single instance under a class lock.
 */
package com.iflytek.ui.helper;

import com.iflytek.http.DownloadTask;
import com.iflytek.utility.LogUtil;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * Task queue for DownloadWorker.
 */
public class DownloadTaskQueue {
    private static DownloadTaskQueue instance;

    private LinkedList pendingTasks;
    private Set taskSet;

    private DownloadTaskQueue() {
        pendingTasks = new LinkedList();
        taskSet = new HashSet();
    }

    public static synchronized DownloadTaskQueue getInstance() {
        if (instance == null) {
            instance = new DownloadTaskQueue();
        }
        return instance;
    }

    public void addTask(DownloadTask task) {
        synchronized (pendingTasks) {
            pendingTasks.addLast(task);
            // notifyAll wakes any thread blocked in the wait inside pollTask.
            pendingTasks.notifyAll();
        }
    }

    /**
     * Waits while the queue is empty; returns null only when the waiting thread is interrupted.
     * Tasks come out in the order they were added.
     */
    public Runnable pollTask() {
        Runnable task = null;
        synchronized (pendingTasks) {
            // The loop re-checks after every wake-up, so a spurious wake-up or a task taken by
            // another waiter sends this thread back to waiting.
            while (pendingTasks.isEmpty()) {
                try {
                    pendingTasks.wait();
                } catch (InterruptedException e) {
                    // Catching the exception clears the thread's interrupt flag before null is
                    // returned.
                    return null;
                }
            }
            if (pendingTasks.size() > 0) {
                LogUtil.log("jdoe", "下载管理器增加下载任务：取出任务");
                task = (DownloadTask) pendingTasks.removeFirst();
            }
        }
        return task;
    }

    /**
     * Counts only tasks that pollTask has not yet handed out.
     */
    public int size() {
        int size = 0;
        if (instance != null && pendingTasks != null) {
            size = pendingTasks.size();
        }
        return size;
    }

}
