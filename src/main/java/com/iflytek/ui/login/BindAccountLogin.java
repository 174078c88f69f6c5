/*
 * Sends an account-binding request and, once it returns, applies the login it grants. login stores
 * the context and name, sends the request with this object as its HTTP listener, then reports
 * onStart. The HTTP callbacks post a BindAccountResultTask or BindAccountErrorTask to the UI
 * thread of the context, which is cast to Activity. Those tasks read the listener, context and
 * loginName fields, and call saveLoginResult on success; each login call overwrites these fields.
 */
package com.iflytek.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.HttpRequestSender;
import com.iflytek.http.protocol.HttpResponseListener;
import com.iflytek.http.protocol.bindaccount.BindAccountRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.ui.BackgroundQueryManager;
import com.iflytek.ui.ConfigManager;
import com.iflytek.ui.KuRingManagerService;

import java.io.IOException;

public class BindAccountLogin implements HttpResponseListener{
	private HttpRequest request = null;
	Context context;
	BindAccountCallback listener;
	String loginName;
	
	/**
	 * Stores the granted login in the shared ConfigInfo and in the static free tips, then persists
	 * it. It then tells the listener, broadcasts broadcast_login and notifies
	 * KuRingManagerService; a failed save is only printed, so success is still reported.
	 */
	final void saveLoginResult(LoginResult result){
		ConfigInfo configInfo = ConfigManager.getInstance().getConfigInfo();
		configInfo.setAutoLogin(true);
		configInfo.setUserBussnessInfo(result.getUserBussnessInfo());
		configInfo.setAccountInfo(result.getAccountInfo());
		configInfo.setFreeTips(result.getFreeTips());
		BackgroundQueryManager.freeTips = result.getFreeTips();
		ConfigManager.getInstance().setEnabled(true);
		try {
			ConfigInfo.save(context, configInfo);
		} catch (IOException e) {
			e.printStackTrace();
		}
		//通知绑定结果
		if(listener != null)
			listener.onSuccess(result, loginName);
		//发送登录广播
		Intent broadcast = new Intent("broadcast_login");
		context.sendBroadcast(broadcast);
		KuRingManagerService.onUserLogin(context);
	}
	
	public void login(Context context, String nickName, String headUrl, String loginName, String loginPwd,
			String channelId, String userId, String cardId, BindAccountCallback listener){
	
		// If any of these four is null the call ends with no request and no callback, not even
		// onStart.
		if(nickName == null || loginName == null || loginPwd == null || headUrl == null){
			return;
		}
		
		this.loginName = loginName;
		this.context = context;
		
		BindAccountRequest requestParam = new BindAccountRequest(nickName, headUrl, loginName, loginPwd, channelId,
			userId, cardId, context.getString(R.string.support_free_use));
		
		request = HttpRequestSender.send(requestParam, this,
				requestParam.getPostContent(), context);
		
		this.listener = listener;
		if(listener != null){
			listener.onStart();
		}
	}
	
	@Override
	public void onHttpRequestCompleted(BaseResult result, int requestId)
	{
		((Activity)context).runOnUiThread(new BindAccountResultTask(this, result));
	}

	@Override
	public void onHttpRequestError(int requestId, int errorCode,
			String errorString)
	{
		((Activity)context).runOnUiThread(new BindAccountErrorTask(this));
	}
}
