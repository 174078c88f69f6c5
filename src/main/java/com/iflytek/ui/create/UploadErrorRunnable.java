/*
 * Reports an upload failure on the base fragment: the wait dialog always closes, then a toast
 * picks its text from resultCode.
 */
package com.iflytek.ui.create;

import android.widget.Toast;

import com.iflytek.gionee.ringdiyclient.R;

class UploadErrorRunnable implements Runnable {
	final CreateWorkBaseFragment fragment;
	final int resultCode;
	
	UploadErrorRunnable(CreateWorkBaseFragment fragment, int resultCode) {
		this.fragment = fragment;
		this.resultCode = resultCode;
	}
	
	@Override
	public void run() {
		fragment.dismissWaitDialog();
		// Without an activity no toast is shown, though the dialog has already been closed.
		if (fragment.mActivity != null) {
			// 0 maps to the network-disabled text, 2 to the timeout text, and any other code to a
			// generic retry-later message.
			switch (resultCode) {
				case 0:
					fragment.toast(R.string.network_disable_please_check_it);
					break;
				
				case 2:
					fragment.toast(R.string.network_timeout);
					break;
				
				default:
					Toast.makeText(fragment.mActivity, "作品上传失败，请稍后重试", Toast.LENGTH_SHORT).show();
					break;
			}
		}
	}

}
