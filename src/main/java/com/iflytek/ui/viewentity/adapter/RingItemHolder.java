/*
 * Holds the views of one ring list row, found once when the row is inflated and kept in the row's
 * tag so recycled rows skip findViewById. The download fields make up the row's expandable
 * download area.
 */
package com.iflytek.ui.viewentity.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.control.MultiLineTextView;
import com.iflytek.control.PlayButton;

final class RingItemHolder {
	public View itemLayout;
	public MultiLineTextView nameText;
	public PlayButton playButton;

	public TextView selectText;

	public TextView singerText;

	public View downloadParent;
	public View downloadLayout;
	public View progressLayout;
	public ImageView downloadControl;
	public TextView progressText;
	public ProgressBar progressBar;
}
