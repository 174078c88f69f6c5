/*
 * On click, starts a refresh of the DropDownToRefreshListView unless it is already in the
 * REFRESHING state.
 */
package com.iflytek.control;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final DropDownToRefreshListView listView;

    RefreshClickListener(DropDownToRefreshListView listView) {
	this.listView = listView;
    }

    public void onClick(View v) {
	if (listView.refreshStatus != DropDownToRefreshListView.RefreshStatusEnum.REFRESHING)
	    listView.startRefresh();
    }
}
