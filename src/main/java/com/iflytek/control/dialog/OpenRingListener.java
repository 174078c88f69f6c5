/*
 * Callbacks across the ring-opening flow: entering, confirming or cancelling, the business being
 * opened, and the submitted task result.
 */
package com.iflytek.control.dialog;

import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;

/**
 * 开通彩铃 / DIY彩铃业务流程的回调。reason、type 为开通类型：1 彩铃，2 DIY彩铃，3 两者。
 */
public interface OpenRingListener {
	void onOpenDiyRingEnter(int type);

	void onOpenDiyRingClickOK(int type);

	void onOpenDiyRingClickCancel(int type);

	void onOpenDiyRingSuccess(int type);

	/**
	 * Carries the server's reply to the submitted task along with the opening type.
	 */
	void onOpenDiyRingTaskSuccess(SubmitColorringTaskResult result, int type);

	void onOpenRingSuccess();

	void onOpenRingTaskSuccess(SubmitColorringTaskResult result, int type);
}
