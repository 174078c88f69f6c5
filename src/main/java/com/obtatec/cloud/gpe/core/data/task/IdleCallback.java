package com.obtatec.cloud.gpe.core.data.task;

/**
 * Told when TaskQueue has no task left to run.
 */
public interface IdleCallback {

	void onIdle();

}
