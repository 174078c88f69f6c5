/*
 * Handles cancelling the update dialog the same way as its cancel button: it calls the state
 * handler's onCancelUpdate.
 */
package com.iflytek.upgrade;

import android.content.DialogInterface;

class UpdateCancelListener implements DialogInterface.OnCancelListener{
	
	final UpdateChecker owner;

	UpdateCancelListener(UpdateChecker updateChecker){
		owner = updateChecker;
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		owner.getStateHandler().onCancelUpdate();
	}

}
