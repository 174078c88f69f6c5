/*
 * Restores the fade button's default background when its popup closes, then has the fragment
 * update the fade button's status to match the chosen fade.
 */
package com.iflytek.ui.create;

import android.widget.PopupWindow;

import com.iflytek.gionee.ringdiyclient.R;

class FadeDismissListener implements PopupWindow.OnDismissListener {
	final LocalMusicEditFragment fragment;
	
	FadeDismissListener(LocalMusicEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDismiss() {
		fragment.mFadeBtn.setBackgroundResource(R.drawable.btn_create_play_bg);
		fragment.updateFadeBtnStatus();
	}
}
