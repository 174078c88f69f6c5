package com.iflytek.ui.viewentity.adapter;

import android.view.View;

import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;

/**
 * Forwards a pause/start control click from the menu row; ignored when the adapter has no
 * listener.
 */
class DownloadControlClickListener2 extends BaseItemClickListener {

    final MyWorkAdapter adapter4;

    public DownloadControlClickListener2(MyWorkAdapter adapter, int position, FriendsDymInfo info) {
        super(adapter, position, info);
        adapter4 = adapter;
    }

    @Override
    public void onClick(View v) {
        if (null == adapter4.listener) {
            return;
        }
        adapter4.listener.onClickDownloadCtrl(position, info);
    }

}
