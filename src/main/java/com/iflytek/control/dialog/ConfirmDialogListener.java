package com.iflytek.control.dialog;

/**
 * Receives the button the user pressed in a ConfirmDialog.
 */
public interface ConfirmDialogListener {

	void onClickOk();

	void onClickCancel();
}
