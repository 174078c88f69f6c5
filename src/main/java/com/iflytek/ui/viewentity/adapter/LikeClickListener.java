/*
 * Reports a tap to the adapter's listener as onClickLike, with the bound position and item.
 * MyWorkAdapter uses it for both the like icon and the store button.
 */
package com.iflytek.ui.viewentity.adapter;

import android.view.View;

import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;

class LikeClickListener extends BaseItemClickListener {

    public LikeClickListener(MyWorkAdapter adapter, int position, FriendsDymInfo info) {
        super(adapter, position, info);
    }

    @Override
    public void onClick(View v) {
        if (null == adapter.listener) {
            return;
        }
        adapter.listener.onClickLike(position, info);
    }

}
