/*
 * Handles the end of an event upload. On success it clears the in-flight batch and schedules the
 * next flush. A failed result or a request error posts message 2, so the handler puts the batch
 * back into the pending list.
 */
package com.iflytek.ui.helper;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpResponseListener;

class EventUploadCallback implements HttpResponseListener {
	final AnalyseEventManager manager;

	EventUploadCallback(AnalyseEventManager manager) {
		this.manager = manager;
	}

	public void onHttpRequestCompleted(BaseResult result, int requestId) {
		if (result != null && result.requestSuccess()) {
			// 成功，清除已上传的事件。
			manager.eventsToUpload = null;

			// With five or more events already waiting, the flush runs at once. Otherwise it waits
			// 5 to 34 seconds; for example, nextInt returning 12 gives 5000 + 12000 = 17000 ms.
			if (manager.pendingEvents != null
					&& manager.pendingEvents.size() >= 5) {
				manager.handler.sendEmptyMessage(1);
			} else {
				int waitTime = 5000; // 5秒
				waitTime += manager.random.nextInt(30) * 1000; // 30秒之内
				manager.handler.sendEmptyMessageDelayed(1,
						waitTime);
			}
		} else {
			manager.handler.sendEmptyMessage(2);
		}
	}

	public void onHttpRequestError(int requestType, int errorCode, String message) {
		manager.handler.sendEmptyMessage(2);
	}
}
