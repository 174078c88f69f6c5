/*
 * Base for the row click listeners: it holds the adapter plus the row's position and item, which
 * subclasses pass to the adapter's RingItemActionListener. Instances are cached on row views and
 * retargeted through updateItem.
 */
package com.iflytek.ui.viewentity.adapter;

import android.view.View;

import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;

abstract class RingItemClickListener implements View.OnClickListener
{
    final RingMenuListAdapter adapter;

    protected int position;

    protected QueryRingResListResult.RingResItem item;

    public RingItemClickListener(RingMenuListAdapter adapter, int position, QueryRingResListResult.RingResItem item)
    {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    /**
     * 数据变化时，动态更新数据域，防止其不一致。
     *
     * @param position
     * @param item
     */
    public void updateItem(int position, QueryRingResListResult.RingResItem item)
    {
        // Called when a recycled row is rebound, so a cached listener reports that row's current
        // data rather than the row it was created for.
        this.position = position;
        this.item = item;
    }
}
