/*
 * Forwards a tap on a row's play button to the adapter's listener as onPlayItem, with the position
 * captured at bind time and the list type. It is ignored when no listener is set.
 */
package com.iflytek.ui.viewentity.adapter;

import android.view.View;

class PlayItemClickListener implements View.OnClickListener {
	final int position;
	final RingResListAdapter adapter;
	
	PlayItemClickListener(RingResListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (this.adapter.playItemListener != null) {
			adapter.playItemListener.onPlayItem(position, adapter.listType);
		}
	}
}
