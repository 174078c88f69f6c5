/*
 * Callback interface that the row click listeners report to. Every method gets the adapter, row
 * position, ring item and category tag, so one handler can serve several lists and tell them
 * apart.
 */
package com.iflytek.ui.viewentity.adapter;

import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;

public interface RingItemActionListener
{
    // 展开菜单
    void onClickOpen(RingMenuListAdapter adapter, int position,
            QueryRingResListResult.RingResItem item, Object categoryTag);

    // 播放铃声
    void onClickPlay(RingMenuListAdapter adapter, int position,
            QueryRingResListResult.RingResItem item, Object categoryTag);

    // 设置彩铃
    void onClickSetColorRing(RingMenuListAdapter adapter, int position,
            QueryRingResListResult.RingResItem item, Object categoryTag);

    // 收藏彩铃
    void onClickStore(RingMenuListAdapter adapter, int position,
            QueryRingResListResult.RingResItem item, Object categoryTag);
    // 下载铃声
    void onClickDownload(RingMenuListAdapter adapter, int position,
                         QueryRingResListResult.RingResItem item, Object categoryTag, boolean download);

    /**
     * Reports a tap on the pause/resume control that rows show while downloading or paused.
     */
    void onClickDownloadCtrl(RingMenuListAdapter adapter, int position,
               QueryRingResListResult.RingResItem item, Object categoryTag);
}
