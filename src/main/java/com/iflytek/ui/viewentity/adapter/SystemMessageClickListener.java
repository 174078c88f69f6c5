/*
 * Click handler stored on a system message row. Its position and message are mutable so
 * SystemMessageAdapter can rebind a recycled row through updateItem instead of allocating a new
 * listener. Taps go to the owning adapter's listener when it is non-null.
 */
package com.iflytek.ui.viewentity.adapter;

import android.view.View;

import com.iflytek.http.protocol.querysyspushmsg.QuerySysPushMsgResult.BaiduSystemPushMessageWrapper;

class SystemMessageClickListener implements android.view.View.OnClickListener {

	public SystemMessageClickListener(SystemMessageAdapter adapter,
			int itemIndex, BaiduSystemPushMessageWrapper item) {
		this.owner = adapter;
		this.position = itemIndex;
		this.message = item;
	}

	public void updateItem(int pos,
			BaiduSystemPushMessageWrapper item) {
		this.position = pos;
		this.message = item;
	}

	int position;
	BaiduSystemPushMessageWrapper message;
	final SystemMessageAdapter owner;
	
	@Override
	public void onClick(View v) {
		if (owner.listener != null) {
			owner.listener.onClickSystemMessageItem(position,
					message);
		}
	}
}
