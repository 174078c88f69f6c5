/*
 * Posted to the UI thread when the version-check request fails; it dismisses the loading dialog
 * and shows a network-error toast.
 */
package com.iflytek.upgrade;

import android.widget.Toast;

import com.iflytek.gionee.ringdiyclient.R;

class NetworkErrorTask implements Runnable {
		final UpdateChecker owner;
		NetworkErrorTask(UpdateChecker checker){
			owner = checker;
		}
		@Override
		public void run() {
			owner.dismissLoadingDialog();
			Toast.makeText(owner.context,owner.context.getString(R.string.network_exception_retry_later), Toast.LENGTH_SHORT).show();
		}

	}
