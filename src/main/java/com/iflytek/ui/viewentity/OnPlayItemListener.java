package com.iflytek.ui.viewentity;

/**
 * Row actions of a ring picker list; listType tells which list the row belongs to.
 */
public interface OnPlayItemListener {
    void onPlayItem(int position, int listType);

    void onSetItem(int position, int listType);

    void onClickDownloadCtl(int position, int listType);

    void onClickItem(int position, int listType);
}
