/*
 * Callbacks that MyWorkAdapter's row listeners invoke with the row position and its
 * FriendsDymInfo. onClickLike also receives store-button taps, and onClickDownload's flag is true
 * for download and false for set-local-ring.
 */
package com.iflytek.ui.viewentity.adapter;

import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;

/**
 * 作品列表项动作监听
 *
 */
public interface OnWorkActionListener {
    void onClickDelete(int position, FriendsDymInfo info);// 删除

    void onClickDownload(int position, FriendsDymInfo info, boolean isDownload);// 下载/设铃声

    void onClickDownloadCtrl(int position, FriendsDymInfo info);// 下载控制按钮

    void onClickLike(int position, FriendsDymInfo info);// 喜欢/取消喜欢

    void onClickOpen(int position, FriendsDymInfo info);// 打开

    void onClickPlay(int position, FriendsDymInfo info);// 播放

    void onClickSetColorRing(int position, FriendsDymInfo info);// 设置彩铃
}
