package com.iflytek.ui.viewentity.adapter;

import android.view.View;

import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;

/**
 * Used by both the heart area and the store button, so both reach onClickLike.
 */
class LikeClickListener extends BaseItemClickListener {

    final MyWorkAdapter adapter8;

    public LikeClickListener(MyWorkAdapter adapter, int position, FriendsDymInfo info) {
        super(adapter, position, info);
        adapter8 = adapter;
    }

    @Override
    public void onClick(View v) {
        if (null == adapter8.listener) {
            return;
        }
        adapter8.listener.onClickLike(position, info);
    }

}
