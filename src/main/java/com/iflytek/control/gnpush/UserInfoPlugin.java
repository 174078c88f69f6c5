/*
 * A Cordova plugin with two actions: cdv_isLogin answers "1" or "0", and cdv_getToken answers with
 * a login token. When the user is logged in but no unexpired token is cached, it logs in again
 * with the stored account and password. The answer then comes later from the login listener. A
 * 15-second timeout is posted when the login starts. The timeout, a cancelled dialog, a login
 * error, a failure and a success each clear or answer the pending callback held in
 * mCallbackContext.
 */
package com.iflytek.control.gnpush;

import android.content.DialogInterface;

import com.iflytek.control.TimeoutDialog;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ui.ConfigManager;
import com.iflytek.ui.login.LoginListener;
import com.iflytek.ui.login.LoginPresenter;
import com.iflytek.utility.TextLayoutUtils;

import org.apache.cordova.CallbackContext;

public class UserInfoPlugin extends BasePlugin
{
	private final static String ACTION_GETTOKEN = "cdv_getToken";
    private final static String ACTION_ISLOGIN = "cdv_isLogin";
    
    /**
     * Sent as arg1 of the timeout message, and used as the case label in both onTimeOut and
     * onCancel.
     */
    private final static int GETTOKEN_DIALOG_ID = 1;
    
	/**
	 * The callback of the token request in flight; each new request that needs a login overwrites
	 * it.
	 */
	CallbackContext mCallbackContext;
	
	@Override
	protected void onTimeOut(int msgId)
	{
		// The id is the GETTOKEN_DIALOG_ID posted with the timeout in onStart; the login is
		// cancelled and the page gets an empty error.
		switch (msgId)
		{
            case GETTOKEN_DIALOG_ID:
                if (mLoginManager != null)
                {
                	mLoginManager.cancel();
                }
                if (mCallbackContext != null)
                {
                    mCallbackContext.error("");
                }
                break;
                
                
            default:
                break;
		}
	}
	
	@Override
	public boolean execute(String action, String rawArgs,
			CallbackContext callbackContext)
	{
		// Returns false for an unknown action or a logged-out user, and true even while a token is
		// still pending.
		boolean result = true;
		if (ACTION_GETTOKEN.equals(action))
		{
			result = getToken(callbackContext);
		}
		else if (ACTION_ISLOGIN.equals(action))
		{
			callbackContext.success(isLogin());
		}
		else
		{
			result = false;
			callBackError(callbackContext, action);
		}// 未知方法
		return result;
	}
	
	@Override
	public String getFunctions()
	{
		// A comma-separated list of the actions that execute accepts.
		return ACTION_GETTOKEN + "," + ACTION_ISLOGIN;
	}
	
	@Override
	public String getVersion()
	{
		return "1.0.1";
	}
	
	// ==========自定义回调函数实现=================

	public String isLogin()
	{
		String result = "0";
		if (ConfigManager.getInstance().getConfigInfo() != null
				&& ConfigManager.getInstance().getConfigInfo().isLogin())
		{
			result = "1";
		}

		return result;
	}

	private boolean getToken(CallbackContext callbackContext)
	{
		boolean result = true;
		ConfigInfo configInfo = ConfigManager.getInstance().getConfigInfo();
		if (configInfo != null && configInfo.isLogin())
		{
			// An unexpired cached token is answered at once without any network login.
			String token = UserInfoHelper.getToken(cordova.getActivity());

			if (TextLayoutUtils.isNotEmpty(token))
			{
				callbackContext.success(token);
			}
			else
			{
				// 去校验token
				mCallbackContext = callbackContext;

				// Asynchronous: the callback is answered later by OnLoginListener or by the
				// timeout.
				requestToken();
			}
		}
		else
		{
			result = false;
			callbackContext.error("not login");
		}

		return result;
	}
	
	private LoginPresenter mLoginManager;
	
	private void requestToken()
	{

		// getConfigInfo was checked for null in getToken before this call.
		AccountInfo info = ConfigManager.getInstance().getConfigInfo().getAccountInfo();
		if (info != null)
		{
			mLoginManager = new LoginPresenter();
			// The listener keeps a reference to this plugin, so it can reach the callback and the
			// handler.
			mLoginManager.login(cordova.getActivity(), info.mAccType,
					info.mAccount, null, null, ConfigManager.getInstance().getConfigInfo().getLoginPwd(),
					new OnLoginListener(this));
		}

	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Cancels a login still in flight when the plugin is destroyed.
		if (mLoginManager != null)
		{
			mLoginManager.cancel();
			mLoginManager = null;
		}
	}
	
	@Override
	public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);
		if (mHandler != null)
		{
			// Drops the pending timeout first, so the callback is not also answered by onTimeOut.
			mHandler.removeCallbacksAndMessages(null);
		}
		// Assumes the dialog is a TimeoutDialog; its tag selects which request to abandon.
		switch (((TimeoutDialog) dialog).getTag())
		{
            case GETTOKEN_DIALOG_ID:
                if (mLoginManager != null)
                {
                	mLoginManager.cancel();
                }
                if (mCallbackContext != null)
                {
                    mCallbackContext.error("");
                }
                break;
                
                
            default:
                break;		
		}
	}
	
	/**
	 * Created lazily in onStart and shared by every listener callback to post or clear the
	 * timeout.
	 */
	PluginHandler mHandler;

	/**
	 * A static class with an explicit plugin reference, not an inner class.
	 */
	private static class OnLoginListener implements LoginListener
	{
		final UserInfoPlugin plugin;
		
		OnLoginListener(UserInfoPlugin plugin)
		{
			this.plugin = plugin;
		}
		
		@Override
		public void onError()
		{
			if (plugin.mHandler != null)
			{
				plugin.mHandler.removeCallbacksAndMessages(null);
			}
			if (plugin.mCallbackContext != null)
			{
				plugin.mCallbackContext.error("");
			}
		}
		
		@Override
		public void onFailed(LoginResult result)
		{
			if (plugin.mHandler != null)
			{
				plugin.mHandler.removeCallbacksAndMessages(null);
			}
			if (plugin.mCallbackContext != null)
			{
				plugin.mCallbackContext.error("");
			}
		}
		
		@Override
		public void onStart()
		{

			if (plugin.mHandler == null)
			{
				plugin.mHandler = new BasePlugin.PluginHandler(plugin);
			}
			// Posts MSG_TIMEOUT with arg1 GETTOKEN_DIALOG_ID, due after 15 × 1000 = 15000 ms.
			plugin.mHandler.sendMessageDelayed(plugin.mHandler.obtainMessage(
					MSG_TIMEOUT, GETTOKEN_DIALOG_ID, 0),
					15 * 1000);
		}
		
		@Override
		public void onSuccess(LoginResult result, String source)
		{
			// Removes the timeout before answering, so onTimeOut does not fire afterwards.
			if (plugin.mHandler != null)
			{
				plugin.mHandler.removeCallbacksAndMessages(null);
			}
			// Answers only while the hosting activity exists and is not finishing.
			if (plugin.cordova != null && plugin.cordova.getActivity() != null
					&& !plugin.cordova.getActivity().isFinishing())
			{
				// The token is read back from UserInfoHelper rather than taken from the result, so
				// it is returned only if the login stored a token with a future expiry.
				String tocken = UserInfoHelper.getToken(plugin.cordova.getActivity());
				if (TextLayoutUtils.isNotEmpty(tocken)
						&& plugin.mCallbackContext != null)
				{

					plugin.mCallbackContext.success(tocken);
				}
				else
				{
					plugin.mCallbackContext.error("");
				}
			}
		}
	}

}
