/*
 * Batches statistics events and hands them to a subclass's upload() in groups. addEvent collects
 * events in pendingEvents and schedules message 1 on the handler. flushEvents moves that batch to
 * eventsToUpload and puts events cached on disk in front of it before uploading. flushEvents takes
 * a new batch only while eventsToUpload is null, so whatever ends an upload must reset it to null.
 * saveCachedEvents writes pendingEvents back to the cache.
 */
package com.iflytek.ui.helper;

import android.os.Handler;

import com.iflytek.bli.NetworkUtil;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.protocol.HttpResponseListener;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.LogUtil;

import java.util.ArrayList;
import java.util.Random;

public abstract class AnalyseEventManager {
	/**
	 * One statistics event; the com.iflytek.stat events extend it. Serializable, so that pending
	 * events can be kept in the cache.
	 */
	public static abstract class BaseEvtData implements java.io.Serializable {
	}

	/*
	 * 缓存事件，到一定量(5)时开始提交，少于该量时，设置提交的延时任务等待提交
	 */
	public HttpResponseListener uploadCallback = new EventUploadCallback(this);
	Random random = new Random();
	/**
	 * Message 1 on this handler is the upload trigger that addEvent reschedules.
	 */
	Handler handler = new AnalyseEventHandler(this);
	/**
	 * Events gathered since the last flush; null when none are waiting.
	 */
	protected ArrayList pendingEvents;
	/**
	 * Batch being uploaded; while it is non-null, flushEvents does not start another.
	 */
	protected ArrayList eventsToUpload;
	/**
	 * True at construction and after saveCachedEvents, so the disk cache is read once per save.
	 */
	protected boolean needLoadCache = true;
	public AnalyseEventManager() {
		needLoadCache = true;
	}

	/*
	 * 如果当前没有正在提交的数据，把缓存的事件移到提交队列并开始提交。
	 */
	synchronized void flushEvents() {
		if (pendingEvents != null) {
			LogUtil.log("", "addEventV2 size = " + pendingEvents.size());
		}
		if (eventsToUpload == null) {
			eventsToUpload = pendingEvents;
			pendingEvents = null;
			prepareUpload();
		}
	}

	private void prepareUpload() {
		ArrayList cachedEvents = null;
		if (needLoadCache) {
			cachedEvents = loadCachedEvents();
		}
		if (cachedEvents != null) {
			if (eventsToUpload == null) {
				eventsToUpload = cachedEvents;
			} else {
				// Cached events go in front of the new batch, so older events stay first.
				eventsToUpload.addAll(0, cachedEvents);
			}
		}
		if (eventsToUpload != null && !eventsToUpload.isEmpty())
			upload();
	}

	public final synchronized void addEvent(BaseEvtData evt) {
		if (pendingEvents == null) {
			pendingEvents = new ArrayList();
		}
		pendingEvents.add(evt);
		// Removing the queued message first means each new event restarts the wait, so only one
		// trigger is ever queued.
		handler.removeMessages(1);
		if (pendingEvents.size() >= 5) {
			handler.sendEmptyMessage(1);
		} else {
			// random.nextInt(30) gives 0 to 29, so the delay runs from 5000 to 34000 ms; for
			// example, 12 gives 5000 + 12000 = 17000 ms.
			int delayTime = 5000 + random.nextInt(30) * 1000;
			handler.sendEmptyMessageDelayed(1, delayTime);
		}
	}

	public synchronized void postEvent(BaseEvtData evt) {
		// Hands the event to a task run later on the handler's thread rather than in the caller.
		handler.post(new AddEventTask(this, evt));
	}

	abstract public void upload();

	public void recordEvent(BaseEvtData evt) {
		// A resource value of "0" turns event recording off entirely.
		if ("0".equals(MyApplication.getInstance().getString(R.string.upload_evt)))
			return;
		// On Wi-Fi the event is queued at once; on other networks it goes through the handler
		// first.
		if ("wifi".equalsIgnoreCase(NetworkUtil.getNetworkType(MyApplication.getInstance()))) {
			addEvent(evt);
		} else {
			postEvent(evt);
		}
	}

	public ArrayList loadCachedEvents() {
		ArrayList cachedEvents = CacheForEverHelper.loadEvents();
		// The cache is cleared as soon as it is read, so these events exist only in memory until
		// they are uploaded or saved again.
		CacheForEverHelper.clearEvents();
		needLoadCache = false;
		return cachedEvents;
	}

	public void saveCachedEvents() {
		needLoadCache = true;
		// Keeps only the newest 1000 events: with 1200 pending, subList(200, 1200) is kept.
		if (pendingEvents != null && pendingEvents.size() > 1000) {
			int size = pendingEvents.size();
			pendingEvents = new ArrayList(pendingEvents.subList(size - 1000, size));
		}
		CacheForEverHelper.saveEvents(pendingEvents);
	}
}
