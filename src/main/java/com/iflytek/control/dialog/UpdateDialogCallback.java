package com.iflytek.control.dialog;

/**
 * Receives the button the user pressed in an UpdateDialog: update now or later.
 */
public interface UpdateDialogCallback {

	void onClickUpdate();

	void onClickCancel();
}
