package com.obtatec.cloud.gpe.core.data.task;

/**
 * Hands TaskQueue its tasks while it is active.
 */
public interface TaskSource {

	boolean isActive();

	/** The next task, or null when there is none now. */
	Task nextTask();

}
