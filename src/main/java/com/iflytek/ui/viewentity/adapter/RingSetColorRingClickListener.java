/*
 * Forwards a tap on the open menu's set-colour-ring entry to onClickSetColorRing with the row's
 * position, item and category tag. The adapter binds it only for the selected row, and only when
 * its item allows setting a colour ring.
 */
package com.iflytek.ui.viewentity.adapter;

import android.view.View;

import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;

/**
 * 
 * 设置彩铃点击监听器
 * 
 */
class RingSetColorRingClickListener extends RingItemClickListener
{

    /**
     * 构造函数说明 初始化adapter、position和item
     * 
     * @param adapter
     * @param position
     * @param item
     */
    public RingSetColorRingClickListener(RingMenuListAdapter adapter, int position,
            QueryRingResListResult.RingResItem item)
    {
        super(adapter, position, item);
    }

    @Override
    public void onClick(View v)
    {
        if (adapter.listener != null)
        {
            adapter.listener.onClickSetColorRing(adapter, position, item, adapter.categoryTag);
        }
    }
}
