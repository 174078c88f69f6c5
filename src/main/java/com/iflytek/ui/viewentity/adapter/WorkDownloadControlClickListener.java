/*
 * Reports a tap on the download pause/start control as onClickDownloadCtrl with the bound position
 * and item. It passes no state, so the callback decides between pause and resume.
 */
package com.iflytek.ui.viewentity.adapter;

import android.view.View;

import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;

class WorkDownloadControlClickListener extends BaseItemClickListener {

    public WorkDownloadControlClickListener(MyWorkAdapter adapter, int position, FriendsDymInfo info) {
        super(adapter, position, info);
    }

    @Override
    public void onClick(View v) {
        if (null == adapter.listener) {
            return;
        }
        adapter.listener.onClickDownloadCtrl(position, info);
    }

}
