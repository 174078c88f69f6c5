/*
 * Reports a tap on a row's play button as onClickPlay with the bound position and item. Does
 * nothing when the adapter has no listener.
 */
package com.iflytek.ui.viewentity.adapter;

import android.view.View;

import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;

class PlayClickListener extends BaseItemClickListener {

    public PlayClickListener(MyWorkAdapter adapter, int position, FriendsDymInfo info) {
        super(adapter, position, info);
    }

    @Override
    public void onClick(View v) {
        if (null == adapter.listener) {
            return;
        }
        adapter.listener.onClickPlay(position, info);
    }

}
