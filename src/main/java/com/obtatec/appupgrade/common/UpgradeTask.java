/*
 * Runs the upgrade's runUpgrade; UpgradeHandler starts it on a thread for message 10032.
 */
package com.obtatec.appupgrade.common;

class UpgradeTask implements Runnable {
	final UpgradeHandler handler;

	UpgradeTask(UpgradeHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.upgrade.runUpgrade();
	}

}
