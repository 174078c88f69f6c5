/*
 * Adds one analytics event to the manager's pending list. If no upload is in flight, it first puts
 * any cached events in front, then hands the whole list to upload once it holds five or more
 * events. eventsToUpload works as the in-flight marker that this task shares with the handler and
 * the upload callback.
 */
package com.iflytek.ui.helper;

import com.iflytek.ui.helper.AnalyseEventManager.BaseEvtData;
import com.iflytek.utility.LogUtil;

import java.util.ArrayList;

class AddEventTask implements Runnable {
	final AnalyseEventManager manager;
	final BaseEvtData data;

	AddEventTask(AnalyseEventManager manager, BaseEvtData data) {
		this.manager = manager;
		this.data = data;
	}

	@Override
	public void run() {
		// 构建
		if (manager.pendingEvents == null) {
			manager.pendingEvents = new ArrayList<BaseEvtData>();
		}
		manager.pendingEvents.add(data);
		LogUtil.log("", "addEventV1 size = " + manager.pendingEvents.size());

		// A non-null eventsToUpload means a batch is still being sent, so the new event only waits
		// in pendingEvents.
		if (manager.eventsToUpload == null) {
			ArrayList<BaseEvtData> cached = null;
			if (manager.needLoadCache) {
				cached = manager.loadCachedEvents();
			}
			// 加入缓存当中的日志
			if (cached != null) {
				// Inserting at index 0 keeps the older cached events ahead of the new ones, so
				// they are uploaded in order.
				manager.pendingEvents.addAll(0, cached);
			}

			if (manager.pendingEvents != null
					&& manager.pendingEvents.size() >= 5) {
				// 条数达到5条时上传。
				manager.eventsToUpload = manager.pendingEvents;
				manager.pendingEvents = null;
				// 启动上传
				manager.upload();
			}
		}
	}
}
