/*
 * Connects the update dialog's buttons to the checker: update calls startDownload, and cancel
 * forwards onCancelUpdate to the state handler.
 */
package com.iflytek.upgrade;

import com.iflytek.control.dialog.UpdateDialogCallback;

class UpdateDialogListener implements UpdateDialogCallback{

	final UpdateChecker owner;

	UpdateDialogListener(UpdateChecker updateChecker){
		owner = updateChecker;
	}
	@Override
	public void onClickUpdate() {
		owner.startDownload();
	}

	@Override
	public void onClickCancel() {
		owner.getStateHandler().onCancelUpdate();
	}
}
