/*
 * Same click handling for DropDownToRefreshListView2: a click starts refreshing only when it is
 * not already refreshing.
 */
package com.iflytek.control;

import android.view.View;

class RefreshClickListener2 implements View.OnClickListener {
    final DropDownToRefreshListView2 listView;

    RefreshClickListener2(DropDownToRefreshListView2 listView) {
	this.listView = listView;
    }

    public void onClick(View v) {
	if (listView.refreshStatus != DropDownToRefreshListView2.RefreshStatusEnum.REFRESHING)
	    listView.startRefresh();
    }
}
