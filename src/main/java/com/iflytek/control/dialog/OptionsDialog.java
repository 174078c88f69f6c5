/*
 * Panel dialog whose dismissal resets the pending set action to -1 and deletes any downloaded
 * temporary audio file.
 */
package com.iflytek.control.dialog;

import android.content.Context;

class OptionsDialog extends BaseDialog {
	final RingOptionsDialog host;

	 OptionsDialog(RingOptionsDialog host, Context context) {
		super(context);
		this.host = host;
	}

	@Override
	protected void onDismissAction() {
		host.action = -1;
		host.deleteTempFile();
	}

}
