/*
 * Adapts ConfirmDialog to AskDialogListener: the dialog is always cancelable, setListener maps OK
 * and cancel to confirm and cancel, and a null listener clears it.
 */
package com.iflytek.control.dialog;

import android.content.Context;

/**
 * A yes/no question: an OK/cancel dialog that tells an AskDialogListener.
 */
public class AskDialog extends ConfirmDialog {

	public AskDialog(Context context, String title, String msg) {
		super(context, title, msg, true);
	}

	public void setListener(final AskDialogListener listener) {
		super.setListener(listener == null ? null : new ConfirmDialogListener() {
			@Override
			public void onClickOk() {
				listener.onAskDialogConfirm();
			}

			@Override
			public void onClickCancel() {
				listener.onAskDialogCancel();
			}
		});
	}
}
