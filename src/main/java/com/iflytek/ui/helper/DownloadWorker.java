/*
 * Drains DownloadTaskQueue and runs each task on a single-thread executor, so downloads execute
 * one at a time in queue order. getInstance must be called first, because it sets up the static
 * queue and executor that run relies on.
 */
package com.iflytek.ui.helper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background download worker that processes tasks from DownloadTaskQueue.
 */
public class DownloadWorker implements Runnable {

    private static DownloadTaskQueue taskQueue;
    private static ExecutorService executor;
    public static DownloadWorker instance;
    private boolean stopped = false;

    public static DownloadWorker getInstance() {
        if (taskQueue == null) {
            taskQueue = DownloadTaskQueue.getInstance();
        }
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        if (instance == null) {
            instance = new DownloadWorker();
        }
        return instance;
    }

    /**
     * Loops until stopped, blocking inside pollTask, so it needs a thread of its own.
     */
    @Override
    public void run() {
        while (!stopped) {
            // Blocks until a task arrives; a null from an interrupted wait is skipped and polling
            // resumes.
            Runnable task = taskQueue.pollTask();
            if (task != null) {
                executor.execute(task);
            }
        }

        if (stopped) {
            // shutdown lets tasks already submitted finish but refuses new ones.
            executor.shutdown();
        }
    }

}
