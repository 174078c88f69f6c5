/*
 * Handles the back-press confirmation during a download: OK hides the progress dialog, reports
 * cancel to the callback, then stops the service and unregisters the receiver; its cancel button
 * leaves the download running.
 */
package com.iflytek.upgrade;

import com.iflytek.control.dialog.ConfirmDialogListener;

class UpdateConfirmListener implements ConfirmDialogListener{
	
	final DownloadReceiver owner;
	
	

	UpdateConfirmListener(DownloadReceiver receiver){
		owner = receiver;
	}
	
	

	@Override
	public void onClickOk() {
		if(owner.progressDialog != null && owner.progressDialog.isShowing()){
			owner.progressDialog.dismiss();
			
		}
		if(owner.callback != null){
			owner.callback.onCancel();
		}
		
		owner.stopDownloadService();
	}

	@Override
	public void onClickCancel() {
		
	}

}
