/*
 * Restores the equalizer button's default background when its popup closes, then has the fragment
 * update its equalizer status so the button reflects the current setting.
 */
package com.iflytek.ui.create;

import android.widget.PopupWindow;

import com.iflytek.gionee.ringdiyclient.R;

class EqualizerDismissListener implements PopupWindow.OnDismissListener {
	final LocalMusicEditFragment fragment;
	
	EqualizerDismissListener(LocalMusicEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDismiss() {
		fragment.mEqualizerBtn.setBackgroundResource(R.drawable.btn_create_play_bg);
		fragment.updateEqualizerStatus();
	}
}
