package com.obtatec.cloud.gpe.core.data.task;

/**
 * A unit of work run by TaskQueue. An async task finishes later through
 * TaskQueue.finishTask or finishWithData with one of its handle ids.
 */
public interface Task {

	/** Whether id is a handle id of this task. */
	boolean hasHandleId(String id);

	/** Runs the task: SYNC when it is done on return, ASYNC when it finishes later. */
	TaskMode execute();

	/** Whether to run the task again after it failed with this result. */
	boolean shouldRetry(String id, int result);

	void onError(int result);

	void onResult(Object data);

}
