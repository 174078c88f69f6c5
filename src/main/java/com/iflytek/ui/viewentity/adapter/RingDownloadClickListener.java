/*
 * Forwards a tap on one of a row's two download entries to onClickDownload, together with this
 * listener's download flag, when the adapter has a listener.
 */
package com.iflytek.ui.viewentity.adapter;

import android.view.View;

import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;

/**
 * 
 * 下载点击监听器
 * 
 */
class RingDownloadClickListener extends RingItemClickListener
{
    // true为下载铃声，false为设置本地铃声
    private boolean download = false;

    /**
     * 构造函数说明 初始化adapter、position和item
     * 
     * @param adapter
     * @param position
     * @param item
     */
    public RingDownloadClickListener(RingMenuListAdapter adapter, int position,
            QueryRingResListResult.RingResItem item, boolean download)
    {
        super(adapter, position, item);
        // Each instance keeps its own flag, so the two entries of a row keep their modes across
        // rebinds. updateItem never changes it.
        this.download = download;
    }

    @Override
    public void onClick(View v)
    {
        if (adapter.listener != null)
        {

            adapter.listener.onClickDownload(adapter, position, item, adapter.categoryTag, download);
        }
    }
}
