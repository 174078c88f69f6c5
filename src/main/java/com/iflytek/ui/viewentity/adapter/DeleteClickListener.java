package com.iflytek.ui.viewentity.adapter;

import android.view.View;

import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;

/**
 * Forwards a delete-button click with the row's current position and item. It is ignored when the
 * adapter has no listener.
 */
class DeleteClickListener extends BaseItemClickListener {

    final MyWorkAdapter adapter3;

    public DeleteClickListener(MyWorkAdapter adapter, int position, FriendsDymInfo info) {
        super(adapter, position, info);
        adapter3 = adapter;
    }

    @Override
    public void onClick(View v) {
        if (null == adapter3.listener) {
            return;
        }
        adapter3.listener.onClickDelete(position, info);
    }

}
