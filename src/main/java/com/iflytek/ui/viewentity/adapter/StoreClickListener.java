/*
 * Forwards a tap on a like or store control to onClickStore. The adapter binds one instance to
 * every row's like container and another to the selected row's menu entry.
 */
package com.iflytek.ui.viewentity.adapter;

import android.view.View;

import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;

/**
 * 
 * 收藏点击监听器
 * 
 */
class StoreClickListener extends RingItemClickListener
{
	
	/**
	 * 构造函数说明 初始化adapter、position和item
	 * 
	 * @param adapter
	 * @param position
	 * @param item
	 */
	public StoreClickListener(RingMenuListAdapter adapter, int position,
			QueryRingResListResult.RingResItem item)
	{
		super(adapter, position, item);
	}
	
	@Override
	public void onClick(View v)
	{
		if (adapter.listener != null)
		{
			adapter.listener.onClickStore(adapter, position, item, adapter.categoryTag);
		}
	}
}
