/*
 * Forwards a tap on a row's play button to onClickPlay with the row's current position and item
 * and the adapter's category tag, when the adapter has a listener.
 */
package com.iflytek.ui.viewentity.adapter;

import android.view.View;

import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;

/**
 * 
 * 播放/暂停点击监听器
 * 
 */
class RingPlayClickListener extends RingItemClickListener
{

    public RingPlayClickListener(RingMenuListAdapter adapter, int position, QueryRingResListResult.RingResItem item)
    {
        super(adapter, position, item);
    }

    @Override
    public void onClick(View v)
    {
        if (adapter.listener != null)
        {
            adapter.listener.onClickPlay(adapter, position, item, adapter.categoryTag);
        }
    }
}
