/*
 * Forwards a tap on a row's select text to the adapter's listener as onSetItem, with the bound
 * position and list type. It does nothing when no listener is set.
 */
package com.iflytek.ui.viewentity.adapter;

import android.view.View;

class SetItemClickListener implements View.OnClickListener {
	final RingResListAdapter adapter;
	final int position;

	public SetItemClickListener(RingResListAdapter adapter,
			int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (adapter.playItemListener != null) {
			adapter.playItemListener.onSetItem(position, adapter.listType);
		}
	}
}
