/*
 * Callbacks UpgradeManager sends for check results, upgrade clicks and cancels.
 */
package com.iflytek.ui.gioneeupgrade;

public interface UpgradeListener {
	public void onCheckUpgradeResult(int rc, boolean slience);
	
	public void onClickUpgrade(boolean slience);
	
	public void onCancleUpgrade(boolean slience);
}
