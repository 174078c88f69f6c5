/*
 * Runs on the manager's handler. Message 1 flushes events. Message 2 puts a failed batch back at
 * the front of the pending list, saves the list to cache and drops it from memory once more than
 * 500 events are waiting, and then schedules a flush five minutes later.
 */
package com.iflytek.ui.helper;

import android.os.Handler;
import android.os.Message;

class AnalyseEventHandler extends Handler {
	final AnalyseEventManager manager;

	AnalyseEventHandler(AnalyseEventManager manager) {
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		 switch (msg.what) {
			case 1:
				// Clearing queued 1 messages first means several pending flush requests lead to a
				// single flushEvents call.
				removeMessages(1);
				manager.flushEvents();
				break;

			case 2:
				if (manager.eventsToUpload != null
						&& !manager.eventsToUpload.isEmpty()) {
					if (manager.pendingEvents == null) {
						manager.pendingEvents = manager.eventsToUpload;
					} else {
						manager.pendingEvents.addAll(0, manager.eventsToUpload);
					}
					manager.eventsToUpload = null;

					if (manager.pendingEvents != null
							&& manager.pendingEvents.size() > 500) {
						// 当超过500条事件都没有发送之后，才保存到缓存当中
						manager.saveCachedEvents();
						manager.pendingEvents = null;
					}
					// 5分钟之后再尝试上传
					sendEmptyMessageDelayed(
							1,
							300000L);
				}
				break;
		}
	}
}
