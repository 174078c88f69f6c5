/*
 * Confirm-dialog listener for the edit fragment: OK calls resetData on it, while Cancel does
 * nothing and leaves the fragment's data as it was.
 */
package com.iflytek.ui.create;

import com.iflytek.control.dialog.ConfirmDialogListener;

class ConfirmDialogAdapter implements ConfirmDialogListener {
	final LocalMusicEditFragment fragment;
	
	ConfirmDialogAdapter(LocalMusicEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClickOk() {
		fragment.resetData();
	}

	@Override
	public void onClickCancel() {

	}
}
