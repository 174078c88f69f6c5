/*
 * Handler for mandatory updates (needUpdate 2): cancel, unremind and install events all end the
 * app through exitApp, while a failed download kills the process directly.
 */
package com.iflytek.upgrade;

/**
 * 退出软件更新，如果升级下载失败则结束应用进程
 * 
 * 
 */
public class ExitUpdateHandler extends UpdateStateHandler {

	final UpdateChecker owner;

	public ExitUpdateHandler(UpdateChecker checker) {
		owner = checker;
	}

	@Override
	public void onCancelUpdate() {
		owner.exitApp();
	}

	@Override
	public void onClickUnRemind() {
		owner.exitApp();
	}

	@Override
	public void onInstallApk() {
		owner.exitApp();
	}

	@Override
	public void onDownloadFailEvent() {
		// 结束进程
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
