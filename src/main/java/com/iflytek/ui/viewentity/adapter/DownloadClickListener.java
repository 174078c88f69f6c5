package com.iflytek.ui.viewentity.adapter;

import android.view.View;

import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;

/**
 * Serves both the download button (true) and the set-ringtone button (false). The flag is fixed at
 * construction, and update() leaves it unchanged.
 */
class DownloadClickListener extends BaseItemClickListener {

    private boolean isDownloadAction = false;
    final MyWorkAdapter adapter5;

    public DownloadClickListener(MyWorkAdapter adapter, int position, FriendsDymInfo info, boolean isDownloadAction) {
        super(adapter, position, info);
        adapter5 = adapter;
        this.isDownloadAction = isDownloadAction;
    }

    @Override
    public void onClick(View v) {
        if (null == adapter5.listener) {
            return;
        }
        adapter5.listener.onClickDownload(position, info, isDownloadAction);
    }

}
