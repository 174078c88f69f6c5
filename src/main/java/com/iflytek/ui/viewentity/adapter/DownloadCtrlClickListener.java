/*
 * Forwards a tap on a row's download control to the adapter's listener through
 * onClickDownloadCtrl, passing the row's position and item and the adapter's category tag. Nothing
 * happens when the adapter has no listener.
 */
package com.iflytek.ui.viewentity.adapter;

import android.view.View;

import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;

/**
 * 
 * 彩铃下载控制监听器
 * 
 */
class DownloadCtrlClickListener extends RingItemClickListener
{

    /**
     * 构造函数说明 初始化adapter、position和item
     * 
     * @param adapter
     * @param position
     * @param item
     */
    public DownloadCtrlClickListener(RingMenuListAdapter adapter, int position,
            QueryRingResListResult.RingResItem item)
    {
        super(adapter, position, item);
    }

    @Override
    public void onClick(View v)
    {
        if (adapter.listener != null)
        {
            adapter.listener.onClickDownloadCtrl(adapter, position, item, adapter.categoryTag);
        }
    }
}
