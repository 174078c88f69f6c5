package com.obtatec.cloud.gpe.core.data.task;

public enum TaskMode {

	SYNC, ASYNC

}
