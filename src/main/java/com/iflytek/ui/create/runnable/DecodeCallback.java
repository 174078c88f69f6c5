/*
 * Callbacks that background audio tasks use to report progress, duration, audio parameters,
 * completion or failure, each tagged with the task's action number.
 */
package com.iflytek.ui.create.runnable;

import com.iflytek.player.streamplayer.AudioParam;

/**
 * 后台音频任务（解码、下载）的回调，在任务所在的线程调用。
 */
public interface DecodeCallback {
	/** 任务完成：结果文件和任务的动作号。 */
	void onRunComplete(String path, int action);

	void onUpdateDuration(int second);

	/** 任务失败：动作号和错误码。 */
	void onRunError(int action, int error);

	void onUpdateAudioParam(AudioParam audioParam);

	void onRunProgress(int max, int current, int ret);
}
