/*
 * Holds the views of one inflated ring row, so getView can rebind a recycled row without looking
 * its views up again. RingMenuListAdapter.createViewHolder fills every field and stores the holder
 * as the row's tag. The fields fall into three groups: the title area with index and play button,
 * the expandable business panel holding the action menu, and the download area with progress text,
 * progress bar and pause/resume control.
 */
package com.iflytek.ui.viewentity.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.control.MultiLineTextView;
import com.iflytek.control.PlayButton;

final class RingItemViewHolder
{
    /* 索引 */
    public TextView indexText;

    /* 标题区域 */
    public View titleLayout;

    /* 标题 */
    public MultiLineTextView titleText;

    /* 歌手 */
    public TextView singerText;

    /* 业务功能区域 */
    public View businessLayout;

    /* 菜单区域 */
    public View menuLayout;

    /* 设置彩铃 */
    public TextView setColorRingText;

    /* 下载 */
    public View downloadRingView;

    /* 收藏 */
    public TextView storeText;
    public ImageView enjoyImage; // 喜欢图标

    /* 下载并设置本地铃声 */
    public View setLocalRingView;
    
    /* 显示收藏数的容器 */
    public View enjoyContainer;
    
    /* 喜欢数量 */
    public TextView enjoyCountText;

    /* 播放 */
    public PlayButton playButton;

    /**
     * 下载进度
     */

    /* 下载区域 */
    public View downloadLayout;

    /* 下载进度条区域 */
    public View downloadProgressLayout;

    /* 下载进度条文字 */
    public TextView downloadProgressText;

    /* 下载进度条 */
    public ProgressBar downloadProgressBar;

    /* 下载控制按钮 */
    public ImageView downloadControl;
}
