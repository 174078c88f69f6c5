/*
 * Caches the views of one work row; getView creates it once per inflated view and stores it as the
 * view's tag, so recycled rows skip lookups. businessLayout wraps the collapsible panel:
 * menuLayout with the action buttons, and the download layouts with progress text, bar and
 * control. Click listeners are kept separately on the views under another tag id.
 */
package com.iflytek.ui.viewentity.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.control.MultiLineTextView;
import com.iflytek.control.PlayButton;

final class WorkViewHolder {
    public View titleLayout;
    public PlayButton playButton;
    public TextView index;
    public TextView singer;
    public MultiLineTextView title;
    public View onlyMeVisible;
    public View businessLayout;
    public View menuLayout;
    public TextView setColorRingText;
    public TextView deleteText;
    public View downloadRing;
    public TextView storeRing;
    public View setLocalRing;
    public View enjoyContainer;
    public TextView enjoyCount;
    public ImageView enjoyImage;
    public View downloadLayout;
    public View downloadProgressLayout;
    public ImageView downloadControl;
    public TextView downloadProgressText;
    public ProgressBar downloadProgressBar;
}
