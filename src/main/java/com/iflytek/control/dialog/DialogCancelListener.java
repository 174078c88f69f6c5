/*
 * Releases a PicDialog's image-load listener when the user cancels the dialog, by calling its
 * releaseImages from onCancel.
 */
package com.iflytek.control.dialog;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener
{

	final PicDialog  dialog;
	DialogCancelListener(final PicDialog dlg)
	{
		dialog = dlg;
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		this.dialog.releaseImages();
		
	}

}
