package com.iflytek.ui.viewentity;

import android.widget.BaseAdapter;

/**
 * A list adapter whose rows preview rings and download them: the row playing and the row
 * downloading, with the download's state (1 while it runs).
 */
public abstract class SupportPlayerViewAdapter extends BaseAdapter {
    protected int mDownLoadingState;
    protected int mDownLoadingIndex = -1;
    protected int mPlayIndex = -1;

    public abstract void updateDownloadProgress(int downloadSize, int fileSize);

    public void setPlayIndex(int index) {
        mPlayIndex = index;
        notifyDataSetChanged();
    }

    /** The row whose download panel shows (-1 for none), and its state (1 while it runs). */
    public void setDownloading(int index, int state) {
        mDownLoadingIndex = index;
        mDownLoadingState = state;
        notifyDataSetChanged();
    }
}
