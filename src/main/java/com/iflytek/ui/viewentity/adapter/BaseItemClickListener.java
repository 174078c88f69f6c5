/*
 * Shared base for the work-row click listeners. It keeps the owning MyWorkAdapter plus the row
 * position and item; update rebinds both when a view is recycled for another row.
 */
package com.iflytek.ui.viewentity.adapter;

import android.view.View;

import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;

abstract class BaseItemClickListener implements View.OnClickListener {
    protected FriendsDymInfo info;
    protected int position;
    final MyWorkAdapter adapter;

    public BaseItemClickListener(MyWorkAdapter adapter, int position, FriendsDymInfo info) {
        this.adapter = adapter;
        this.update(position, info);
    }

    public void update(int position, FriendsDymInfo info) {
        this.position = position;
        this.info = info;
    }
}
