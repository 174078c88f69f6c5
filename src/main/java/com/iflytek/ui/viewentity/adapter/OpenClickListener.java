/*
 * Handles a tap on a work row's title. It always reports onClickOpen, and also onClickPlay unless
 * the menu is already open on this row and PlayerHolder reports nothing playing.
 */
package com.iflytek.ui.viewentity.adapter;

import android.view.View;

import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.ui.helper.PlayerHolder;

class OpenClickListener extends BaseItemClickListener {

    public OpenClickListener(MyWorkAdapter adapter, int position, FriendsDymInfo info) {
        super(adapter, position, info);
    }

    @Override
    public void onClick(View v) {
        if (null == adapter.listener) {
            return;
        }
        // 菜单已在此项展开且未在播放时只打开，否则打开并播放
        if (adapter.menuPosition != -1 && !PlayerHolder.isPlaying() && adapter.menuPosition == position) {
            adapter.listener.onClickOpen(position, info);
        } else {
            adapter.listener.onClickOpen(position, info);
            adapter.listener.onClickPlay(position, info);
        }
    }

}
