/*
 * Runs on the contact filter thread's looper and routes each message by its code. Code 100 goes to
 * cached filtering and 101 to uncached filtering, each with the key carried in msg.obj.
 */
package com.iflytek.ui.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ContactFilterHandler extends Handler {
	final ContactFilterThread owner;

	public ContactFilterHandler(ContactFilterThread contactFilterThread,
			Looper looper) {
		super(looper);
		this.owner = contactFilterThread;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// 完成过滤
		case 100:
			owner.filterWithCache((String) msg.obj);
			break;

		// 不使用缓存
		case 101:
			owner.filterDirect((String) msg.obj);
			break;
		}
	}

}
