/*
 * Generic callback contract that reports success, failure or cancellation of an operation, with no
 * result object.
 */
package com.iflytek.control.dialog;

public interface ResultListener 
{
	/**
	 * 成功
	 */
	public void onSuccess();
	
	/**
	 * 失败
	 */
	public void onFailed();
	
	/**
	 * 取消
	 */
	public void onCancel();
}
