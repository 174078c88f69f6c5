package com.iflytek.upgrade;

/**
 * 升级操作（开始下载软件升级、软件升级下载失败、软件升级取消、取消提示框、安装下载好的安装包）
 *   
 * 
 */
public class UpdateStateHandler {
	
	/**开始下载软件升级*/
	public void onStartDownload() {

	}

	/**软件升级下载失败*/
	public void onDownloadFailEvent() {

	}

	/**软件升级取消*/
	public void onCancelUpdate() {

	}

	/**取消提示框*/
	public void onClickUnRemind() {

	}

	/**安装下载好的安装包*/
	public void onInstallApk() {

	}
}
