/*
 * When the download progress dialog closes while a download thread is still recorded, interrupts
 * that thread, clears it and reports a cancel to the manager's listeners.
 */
package com.iflytek.ui.gioneeupgrade;

import android.content.DialogInterface;

class DownloadDismissListener implements
		DialogInterface.OnDismissListener {
	final UpgradeManager manager;

	DownloadDismissListener(UpgradeManager manager) {
		this.manager = manager;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		try {
			if(manager.workerThread != null){
				manager.workerThread.interrupt();
				manager.workerThread = null;
				manager.notifyCancelUpgrade(manager.upgradeManager.isSilent());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
