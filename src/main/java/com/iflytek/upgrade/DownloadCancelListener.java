/*
 * Runs when the progress dialog is cancelled: it stops the download service and unregisters the
 * receiver, then tells the receiver's callback, if set.
 */
package com.iflytek.upgrade;

import android.content.DialogInterface;

class DownloadCancelListener implements android.content.DialogInterface.OnCancelListener{
	
	final DownloadReceiver receiver;
	

	DownloadCancelListener(DownloadReceiver downloadReceiver){
		receiver = downloadReceiver;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		receiver.stopDownloadService();
		if(receiver.callback != null)
			receiver.callback.onCancel();
	}

}
