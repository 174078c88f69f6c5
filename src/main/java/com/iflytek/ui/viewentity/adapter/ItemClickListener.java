/*
 * Forwards a tap on a whole ring row to the adapter's listener as onClickItem, with the bound
 * position and list type. It is ignored when the listener is null.
 */
package com.iflytek.ui.viewentity.adapter;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
	final RingResListAdapter adapter;
	final int position;

	ItemClickListener(RingResListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (adapter.playItemListener != null) {
			adapter.playItemListener.onClickItem(position, adapter.listType);
		}
	}

}
