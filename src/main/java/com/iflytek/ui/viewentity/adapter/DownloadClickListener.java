/*
 * Reports a tap to the adapter's listener as onClickDownload, passing the bound position and item
 * plus a fixed flag. Ignores the tap when no listener is set.
 */
package com.iflytek.ui.viewentity.adapter;

import android.view.View;

import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;

class DownloadClickListener extends BaseItemClickListener {

    /**
     * True for the download button and false for the set-local-ring button. Fixed at construction;
     * update changes only the position and item.
     */
    private boolean isDownloadAction = false;

    public DownloadClickListener(MyWorkAdapter adapter, int position, FriendsDymInfo info, boolean isDownloadAction) {
        super(adapter, position, info);
        this.isDownloadAction = isDownloadAction;
    }

    @Override
    public void onClick(View v) {
        if (null == adapter.listener) {
            return;
        }
        adapter.listener.onClickDownload(position, info, isDownloadAction);
    }

}
