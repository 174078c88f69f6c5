/*
 * Runs on the UI thread once a version-check request completes. It first dismisses the checker's
 * loading dialog. For request id 101 or 164 it then either passes the result to showUpdateDialog
 * or toasts the server's error description.
 */
package com.iflytek.upgrade;

import android.widget.Toast;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.update.CheckVersionResult;

class CheckVersionResponseTask implements Runnable {
		final int requestId;
		final BaseResult result;
		final UpdateChecker owner;
		CheckVersionResponseTask(UpdateChecker checker,
				int requestId, BaseResult result) {
			owner = checker;
			this.requestId = requestId;
			this.result = result;
		}
		
		@Override
		public void run() {
			owner.dismissLoadingDialog();
			// Both ids are handled the same way; any other id only dismisses the loading dialog.
			if (requestId == 101) {
				if (result.requestSuccess()) {
					owner.showUpdateDialog((CheckVersionResult) result, true);
				} else {
					Toast.makeText(owner.context, result.getReturnDesc(),
							Toast.LENGTH_SHORT).show();
				}
			} else if (requestId == 164) {
				if (result.requestSuccess()) {
					owner.showUpdateDialog((CheckVersionResult) result, true);
					
				} else {
					Toast.makeText(owner.context, result.getReturnDesc(),
							Toast.LENGTH_SHORT).show();
				}
			}

		}
	}
