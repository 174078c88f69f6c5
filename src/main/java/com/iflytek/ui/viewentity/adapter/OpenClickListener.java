package com.iflytek.ui.viewentity.adapter;

import android.view.View;

import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.ui.helper.PlayerHolder;

/**
 * Title click. onClickOpen always runs, and it runs before onClickPlay when both are called.
 */
class OpenClickListener extends BaseItemClickListener {

    final MyWorkAdapter adapter2;

    public OpenClickListener(MyWorkAdapter adapter, int position, FriendsDymInfo info) {
        super(adapter, position, info);
        adapter2 = adapter;
    }

    @Override
    public void onClick(View v) {
        // Without a listener the click is ignored.
        if (null == adapter2.listener) {
            return;
        }
        // 菜单已在此项展开且未在播放时只打开，否则打开并播放
        if (adapter2.menuPosition != -1 && !PlayerHolder.isPlaying() && adapter2.menuPosition == position) {
            adapter2.listener.onClickOpen(position, info);
        } else {
            adapter2.listener.onClickOpen(position, info);
            adapter2.listener.onClickPlay(position, info);
        }
    }

}
