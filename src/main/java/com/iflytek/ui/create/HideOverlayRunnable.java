/*
 * Deferred task for the local music fragment that sets its overlay text view to GONE, checking the
 * fragment's last recorded scroll state first so a touch scroll or fling in progress keeps it
 * shown.
 */
package com.iflytek.ui.create;

import android.view.View;
import android.widget.AbsListView;

class HideOverlayRunnable implements Runnable {
	final LocalMusicFragment fragment;
	
	HideOverlayRunnable(LocalMusicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// 如果当前没有滚动手指的动作，则隐藏字母滚动视图
		if (fragment.mScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			fragment.mTxtOverlay.setVisibility(View.GONE);
		}
	}
}
