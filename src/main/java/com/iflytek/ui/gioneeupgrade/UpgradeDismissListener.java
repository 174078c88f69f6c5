/*
 * On closing the upgrade prompt, starts the download and reports a click if the user chose
 * upgrade, otherwise reports a cancel; other dialogs and a missing library object are ignored.
 */
package com.iflytek.ui.gioneeupgrade;

import android.content.DialogInterface;

class UpgradeDismissListener implements
		DialogInterface.OnDismissListener {
	final UpgradeManager manager;

	UpgradeDismissListener(UpgradeManager manager) {
		this.manager = manager;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (manager.upgradeManager == null || !(dialog instanceof UpgradeDialog)) {
			return;
		}
		if(((UpgradeDialog)dialog).isUpgradeClicked()){//click upgrade
			manager.startDownload();
			manager.notifyClickUpgrade(manager.upgradeManager.isSilent());
		}else{//cancel upgrade
			manager.notifyCancelUpgrade(manager.upgradeManager.isSilent());
		}
	}
}
