/*
 * Callbacks for progress, results and error codes, each tagged with the package name.
 */
package com.obtatec.appupgrade.common;

public interface UpgradeListener {
	public void onProgressChanged(int total, int progress, String pkgName);

	public void onUpgradeResult(int rst, String pkgName);

	public void onUpgradeError(int errCode, String pkgName);
}
