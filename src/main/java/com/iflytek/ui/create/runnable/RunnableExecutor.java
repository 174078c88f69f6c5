/*
 * Runs audio-processing tasks one at a time, in submission order, on a single background thread
 * shared through one lazily created instance.
 */
package com.iflytek.ui.create.runnable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 音频处理任务依次在一个后台线程上执行。
 */
public class RunnableExecutor {

	private static RunnableExecutor instance;

	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	public static synchronized RunnableExecutor getInstance() {
		if (instance == null) {
			instance = new RunnableExecutor();
		}
		return instance;
	}

	public void execute(Runnable task) {
		executor.execute(task);
	}
}
