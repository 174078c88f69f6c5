package com.iflytek.ui.viewentity.adapter;

import android.view.View;

import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;

/**
 * Play-button click. The adapter's listener is read at click time, and a null listener means the
 * click is ignored.
 */
class PlayClickListener extends BaseItemClickListener {

    final MyWorkAdapter adapter6;

    public PlayClickListener(MyWorkAdapter adapter, int position, FriendsDymInfo info) {
        super(adapter, position, info);
        adapter6 = adapter;
    }

    @Override
    public void onClick(View v) {
        if (null == adapter6.listener) {
            return;
        }
        adapter6.listener.onClickPlay(position, info);
    }

}
