/*
 * Callback contract for the three outcomes of a login attempt: success, failure with its result,
 * and cancellation.
 */
package com.iflytek.control.dialog;

import com.iflytek.http.protocol.login.LoginResult;

public interface LoginResultListener 
{
	/**
	 * 登录成功
	 */
	public void onSuccess();
	
	/**
	 * 登录失败
	 */
	public void onFailed(LoginResult result);
	
	/**
	 * 登录取消
	 */
	public void onCancel();
}
