/*
 * Runs tasks pulled from registered sources one at a time under a single lock, which callers may
 * share by passing it in. start() drains the sources: synchronous tasks run back to back, and the
 * first asynchronous one becomes current. It stays current until finishTask or finishWithData
 * arrives with its handle id. Each finish drains again, and when no source yields a task the idle
 * callbacks run.
 */
package com.obtatec.cloud.gpe.core.data.task;

import com.obtatec.cloud.gpe.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TaskQueue {

	private static final String tag = TaskQueue.class.getSimpleName();

	private final Object lock;

	private List sources;

	private List callbacks;

	private Task currentTask;

	private Task lastFailedTask;

	public TaskQueue() {
		this(null);
	}

	public TaskQueue(Object lock) {

		sources = new ArrayList();

		callbacks = new ArrayList();

		this.lock = (lock == null) ? new Object() : lock;

	}

	/**
	 * Throws NullPointerException when no task is pending, and RuntimeException when the id does
	 * not belong to the current task.
	 */
	private void checkCurrent(String id) {

		if (currentTask == null) {
			throw new NullPointerException("No current task!");
		}

		if (!currentTask.hasHandleId(id)) {
			throw new RuntimeException("taskHandleId is not current!");
		}

	}

	private void drain() {

		// Skipped while an async task is pending, so a drain never starts a second one.
		if (currentTask == null) {

			while (selectTask())
				;

			if (currentTask == null) {

				for (Iterator i = callbacks.iterator(); i.hasNext();) {
					((IdleCallback) i.next()).onIdle();
				}

			}

		}

	}

	// Runs the next available task; returns true when it completed synchronously.
	private boolean selectTask() {

		// Sources are scanned from the first one added each time, so after a sync task an earlier
		// source again gets first pick.
		for (Iterator i = sources.iterator(); i.hasNext();) {

			TaskSource source = (TaskSource) i.next();

			if (!source.isActive()) continue;
			
			Task item = source.nextTask();

			if (item == null) continue;
				
			LogUtils.debug(tag, source + ": " + item);

			if (item.execute() == TaskMode.SYNC) {

				LogUtils.debug(tag, "Sync task.");

				return true;

			} else if (item.equals(lastFailedTask)) {

					throw new RuntimeException("Current task can not last failed task!");

			} else {

					currentTask = item;

					LogUtils.debug(tag, "Async task.");

					return false;

			}

		}

		LogUtils.debug(tag, "No task.");

		return false;

	}

	public void start() {

		LogUtils.trace();

		synchronized (lock) {

			drain();

		}

	}

	public void addTask(TaskSource source) {

		synchronized (lock) {

			sources.add(source);

		}

	}

	public void addCallback(IdleCallback callback) {

		synchronized (lock) {

			callbacks.add(callback);

		}

	}

	public void finishTask(String id, int result) {

		LogUtils.verbose(id);

		synchronized (lock) {

			checkCurrent(id);

			// A retry re-runs the same task and keeps it current; the mode it returns is not
			// checked.
			if (currentTask.shouldRetry(id, result)) {

				currentTask.execute();

			} else {

				currentTask.onError(result);
				lastFailedTask = currentTask;
				currentTask = null;
				drain();

			}

		}

	}

	public void finishWithData(String id, Object data) {

		LogUtils.verbose(id);

		synchronized (lock) {

			checkCurrent(id);

			currentTask.onResult(data);
			currentTask = null;
			drain();

		}

	}

	public void reset() {

		LogUtils.trace();

		synchronized (lock) {

			// Clears the pending and last failed tasks without draining, so nothing runs until the
			// next start() or finish call.
			currentTask = null;
			lastFailedTask = null;

		}

	}

}
