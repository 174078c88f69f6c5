/*
 * Reports a tap on a work row's delete button to the adapter's listener as onClickDelete, with the
 * bound position and item. Ignores the tap when no listener is set.
 */
package com.iflytek.ui.viewentity.adapter;

import android.view.View;

import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;

class DeleteClickListener extends BaseItemClickListener {

    public DeleteClickListener(MyWorkAdapter adapter, int position, FriendsDymInfo info) {
        super(adapter, position, info);
    }

    @Override
    public void onClick(View v) {
        if (null == adapter.listener) {
            return;
        }
        adapter.listener.onClickDelete(position, info);
    }

}
