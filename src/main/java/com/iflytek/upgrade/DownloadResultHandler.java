/*
 * Routes download outcomes to the checker's current state handler: success calls onInstallApk,
 * failure shows a toast and then calls onDownloadFailEvent, and cancel calls onCancelUpdate.
 */
package com.iflytek.upgrade;

import android.widget.Toast;

class DownloadResultHandler implements DownloadCallback{
	
	final UpdateChecker owner;

	DownloadResultHandler(UpdateChecker updateChecker){
		owner = updateChecker;
	}
	@Override
	public void onSuccess() {
		owner.getStateHandler().onInstallApk();
	}

	@Override
	public void onFailure(String msg) {
		// A null or empty message falls back to the generic failure toast.
		if (msg != null && !"".equalsIgnoreCase(msg))
			Toast.makeText(owner.context, msg, Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(owner.context, "升级失败，请稍后再试！",
					Toast.LENGTH_SHORT).show();
		owner.getStateHandler().onDownloadFailEvent();
	}

	@Override
	public void onCancel() {
		owner.getStateHandler().onCancelUpdate();
	}
}
