/*
 * Forwards a tap on a row's download control to the adapter's listener as onClickDownloadCtl, with
 * the row position and list type. It does nothing when no listener is set.
 */
package com.iflytek.ui.viewentity.adapter;

import android.view.View;

class DownloadControlClickListener implements View.OnClickListener {
	final RingResListAdapter adapter;
	final int position;

	DownloadControlClickListener(RingResListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (adapter.playItemListener !=  null) {
			adapter.playItemListener.onClickDownloadCtl(position, adapter.listType);
		}
	}
}
