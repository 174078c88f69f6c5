/*
 * Logs a user in and saves the session that the server grants. login builds a LoginRequest from
 * the given fields and sends it through the LoginCallback held in callback, then stores the
 * listener and calls onStart. The result comes back on the UI thread through LoginResultTask or
 * LoginErrorTask, which read the context and listener fields and call saveLoginResult on success.
 * setFreeUse affects only requests built after it, and cancel drops both the pending request and
 * the listener.
 */
package com.iflytek.ui.login;

import android.content.Context;
import android.content.Intent;

import com.iflytek.control.gnpush.UserInfoHelper;
import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.HttpRequestSender;
import com.iflytek.http.protocol.HttpResponseListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginRequest;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.ui.BackgroundQueryManager;
import com.iflytek.ui.ConfigManager;
import com.iflytek.ui.KuRingManagerService;

import java.io.IOException;

public class LoginPresenter
{
	private HttpRequest request = null;
	private HttpResponseListener callback = new LoginCallback(this);
	private boolean freeUse = false;
	private String password;

	Context context;
	LoginListener listener;
	private String userName;
	
	final void saveLoginResult(LoginResult result){
		ConfigInfo configInfo = ConfigManager.getInstance().getConfigInfo();
		configInfo.setAutoLogin(true);
		configInfo.setUserBussnessInfo(result.getUserBussnessInfo());
		// This must come before the token lines below, which read the H5 token and its expiry back
		// from this account info.
		configInfo.setAccountInfo(result.getAccountInfo());
		//保存H5Token及其过期时间
		UserInfoHelper.saveToken(context, configInfo.getAccountInfo().mH5Token);
		UserInfoHelper.saveExpireTime(context, configInfo.getAccountInfo().mExpireTime);
		configInfo.setFreeTips(result.getFreeTips());
		BackgroundQueryManager.freeTips = result.getFreeTips();
		// The password kept from login is written into the saved config with the rest of the
		// session.
		configInfo.setLoginPwd(password);
		ConfigManager.getInstance().setEnabled(true);
		try {
			ConfigInfo.save(context, configInfo);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(listener != null)
			listener.onSuccess(result, userName);
		//发送登录广播
		Intent broadcast = new Intent("broadcast_login");
		context.sendBroadcast(broadcast);
		KuRingManagerService.onUserLogin(context);
	}
	
	/**
	 * Clearing the listener makes any result or error task that still runs skip its listener
	 * calls; the other steps in those tasks do not test it.
	 */
	public void cancel()
	{
		if(request != null)
		{
			request.cancel();
			request = null;
		}
		listener = null;
	}

	public void login(Context context, String userName, String phone,
			String validCode, String smsVerifyCode, String password, LoginListener listener)
	{
		this.context = context;
		this.userName = userName;
		LoginRequest loginRequest = new LoginRequest(freeUse);
		loginRequest.setPhone(phone);
		loginRequest.setUserName(userName);
		loginRequest.setValidCode(validCode);
		loginRequest.setSmsVerifyCode(smsVerifyCode);
		loginRequest.setSupportFreeUse(context.getString(R.string.support_free_use));
		this.password = password;
		loginRequest.setPassword(password);
		request = HttpRequestSender.send(loginRequest, callback,
				loginRequest.getPostContent(), context);
		
		this.listener = listener;
		if(listener != null)
			listener.onStart();
	}

	public void setFreeUse(boolean freeUse)
	{
		this.freeUse = freeUse;
	}
}
