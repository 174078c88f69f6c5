/*
 * Applies one ringtone to a list of contacts on a background thread. start stores its inputs and
 * launches a thread that runs run, which calls setRingToContact for each contact in list order,
 * then hands the list to the callback. The running flag makes any start call ignored while a
 * worker is still active. cancel makes the loop stop before the next contact and suppresses the
 * callback.
 */
package com.iflytek.utility;

import android.content.Context;

import java.util.List;

public class ContactRingSetter implements Runnable {

	private Thread worker;
	private volatile boolean cancelled = false;
	private RingSetCallback callback;
	private Context context;
	private List contacts;
	private String ringPath;
	private String ringName;
	private volatile boolean running = false;
	
	/**
	 * Success is decided solely by RingSetHelper's result code, and the contact's ring fields are
	 * updated only on success, so the list passed to the callback shows which contacts really
	 * changed.
	 */
	private boolean setRingToContact(ContactInfo contact) {
		boolean ok = false;
		boolean isOld = AudioUtils.isOldFormat(ringPath);
		long id = contact.getId();
		int result = RingSetHelper.setContactRing(context, ringPath, ringName, isOld, id, false); 
		// Only RESULT_OK counts as success, and only then is the contact object updated in
		// place.
		if (RingSetHelper.RESULT_OK == result) {
			ok = true;
			contact.mRingName = ringName;
			contact.mRingPath = ringPath;
		}
		return ok;
	}
	
	/**
	 * 取消设置
	 */
	public void cancel() {
		cancelled = true;
	}
		
	/**
	 * 开始执行
	 */
	public void start(Context context, List cs, String ringPath, String ringName, RingSetCallback callback) {
		
		// The call is ignored, with nothing reported, while a previous run is active, or when the
		// context or list is null or the list is empty.
		if (!running && context != null && cs != null && !cs.isEmpty()) {
			this.callback = callback;
			this.ringPath = ringPath;
			this.ringName = ringName;
			cancelled = false;
			running = true;
			this.context = context;
			contacts = cs;
			worker = new Thread(this);
			worker.start();
		}
	}

	/**
	 * 后台进行，遍历设置指定的铃声给所有联系人
	 */
	@Override
	public void run() {
		// The raw list is read as ContactInfo elements, so it must hold only those. Contacts set
		// before a cancel keep their new ring.
		List<ContactInfo> cs = contacts;
		int size = cs.size();
		int i = 0;
		while (!cancelled && i < size) {
			setRingToContact(cs.get(i));
			i++;
		}
		if (!cancelled && callback != null) {
			callback.OnSetRingComplete(contacts);
		}
		// Cleared whether the run finished or was cancelled, so start can be called again
		// afterwards.
		running = false;
	}
}
