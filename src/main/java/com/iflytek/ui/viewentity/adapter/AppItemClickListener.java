/*
 * Forwards a click on an app list row to the adapter's listener, passing the position and item
 * this listener holds. Does nothing when that listener is null.
 */
package com.iflytek.ui.viewentity.adapter;

import android.view.View;

import com.iflytek.http.protocol.queryapplist.AppItem;

class AppItemClickListener implements View.OnClickListener {
    final AppListAdapter adapter;
    int position;
    AppItem item;

    AppItemClickListener(AppListAdapter adapter, int position, AppItem item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    /**
     * Rebinds this listener to a recycled row's new position and item, so one instance can be
     * reused.
     */
    void update(int position, AppItem item) {
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (null != this.adapter.listener) {
            this.adapter.listener.onClickAppItem(this.position, this.item);
        }
    }
}
