/*
 * Runs one ring operation off the main thread. doInBackground does the work and returns a success
 * flag; onPostExecute, back on the main thread, may show a toast and then reports to the listener.
 */
package com.iflytek.control.dialog;

import android.app.Activity;
import android.content.ContentValues;
import android.os.AsyncTask;
import android.widget.Toast;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.ui.data.RingDataStore;
import com.iflytek.utility.AudioUtils;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.RingSetHelper;

/**
 * 铃声设置弹框关闭后的后台任务。operation 3 把 contact 的 mRingPath 设为该联系人的专属铃声；
 * 其余（0 来电，1 短信，2 闹钟，4 卡2来电，5 卡2短信）重新读出系统当前的这一种铃声。
 * 结果交给 listener；notify 为真时联系人铃声的结果还会提示给用户。
 */
class ContactRingSetter extends AsyncTask<Void, Void, Boolean> {

	private final Activity activity;
	private final int operation;
	private final ContactInfo contact;
	private final OnRingSetListener listener;
	private final boolean notify;

	ContactRingSetter(Activity activity, int operation, ContactInfo contact, OnRingSetListener listener, boolean notify) {
		this.activity = activity;
		this.operation = operation;
		this.contact = contact;
		this.listener = listener;
		this.notify = notify;
	}

	/**
	 * 不带参数的执行（弹框里的调用形式）。
	 */
	void execute() {
		// The thread-pool executor lets several setters run side by side instead of queueing
		// behind other AsyncTasks on the default serial executor.
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		if (activity == null) {
			return false;
		}
		if (operation == 3) {
			if (contact == null || contact.mRingPath == null) {
				return false;
			}
			// Succeeds only when RingSetHelper returns RESULT_OK; AudioUtils supplies the format
			// flag for the path.
			return RingSetHelper.setContactRing(activity, contact.mRingPath, contact.mRingName,
					AudioUtils.isOldFormat(contact.mRingPath), contact.getId(), false) == RingSetHelper.RESULT_OK;
		}
		RingDataStore store = RingDataStore.getInstance();
		// Refreshed first so the read reflects the current system setting; success means only that
		// a ring of that kind was found.
		store.refresh();
		ContentValues ring = store.getRing(operation);
		return ring != null;
	}

	@Override
	protected void onPostExecute(Boolean success) {
		// The toast is skipped once the activity is finishing, but the listener is still called.
		if (notify && operation == 3 && activity != null && !activity.isFinishing()) {
			Toast.makeText(activity, success ? "设置成功" : activity.getString(R.string.set_failed),
					Toast.LENGTH_SHORT).show();
		}
		if (listener != null) {
			listener.onRingSet(operation, contact, success);
		}
	}
}
