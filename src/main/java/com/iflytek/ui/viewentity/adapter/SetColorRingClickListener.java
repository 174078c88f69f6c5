/*
 * Reports a tap on the set-color-ring button as onClickSetColorRing with the bound position and
 * item. The adapter binds it only when canSetColorRing allows it.
 */
package com.iflytek.ui.viewentity.adapter;

import android.view.View;

import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;

class SetColorRingClickListener extends BaseItemClickListener {

    public SetColorRingClickListener(MyWorkAdapter adapter, int position, FriendsDymInfo info) {
        super(adapter, position, info);
    }

    @Override
    public void onClick(View v) {
        if (null == adapter.listener) {
            return;
        }
        adapter.listener.onClickSetColorRing(position, info);
    }

}
