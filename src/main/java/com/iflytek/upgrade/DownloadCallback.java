package com.iflytek.upgrade;

/**
 * 下载回调
 * 
 * 
 */
public interface DownloadCallback {
	
	/**
	 * 下载成功
	 */
	public void onSuccess();
	/**
	 * 下载失败
	 */
	public void onFailure(String msg);
	/**
	 * 取消下载
	 */
	public void onCancel();
}
