/*
 * Handles a tap on a row's title area. It asks the action listener to open the row's menu and,
 * depending on the selection and the player state, also to play the ring.
 */
package com.iflytek.ui.viewentity.adapter;

import android.view.View;

import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.ui.helper.PlayerHolder;

/**
 *
 * 展开/折叠点击监听器
 *
 */
class RingOpenClickListener extends RingItemClickListener
{
    public RingOpenClickListener(RingMenuListAdapter adapter, int position, QueryRingResListResult.RingResItem item)
    {
        super(adapter, position, item);
    }

    @Override
    public void onClick(View v)
    {
        if (adapter.listener != null)
        {
            // For example, with row 3 selected and nothing playing, tapping row 3 calls only
            // onClickOpen, while tapping row 5 calls onClickOpen and then onClickPlay. While
            // playback runs, any tap calls both.
            if (adapter.selectedPosition == -1 || PlayerHolder.isPlaying() || adapter.selectedPosition != position)
            {
                // 若没有选中列表项、或当前正在播放、或点击的列表项和选中的列表项不是一个，则触发展开事件
                adapter.listener.onClickOpen(adapter, position, item, adapter.categoryTag);
                // 然后播放该列表项铃声
                adapter.listener.onClickPlay(adapter, position, item, adapter.categoryTag);
            }
            else
            {
                // 若没有正在播放、和选中列表项一样，则触发展开事件
                adapter.listener.onClickOpen(adapter, position, item, adapter.categoryTag);
            }
        }
    }
}
