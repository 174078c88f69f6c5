package com.iflytek.control.dialog;

import com.iflytek.control.TimeoutDialog;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.ui.login.LoginListener;

/**
 * 登录回调
 */
class LoginCallbackAdapter  implements LoginListener
{
	final PhoneLoginDialog  self;
	
	LoginCallbackAdapter(final PhoneLoginDialog dlg)
	{
		self = dlg;
	}

	@Override
	public void onError()
	{
		// An error only closes the loading dialog; the login dialog stays open and no listener is
		// told.
		self.dismissLoadingDialog();
	}

	@Override
	public void onFailed(final LoginResult result)
	{
		self.dismissLoadingDialog();
		if(self.cancelListener!=null)
		{
			self.cancelListener.onFailed(result);
		}
	}

	@Override
	public void onStart()
	{
		//显示登录loading框
		self.showLoadingDialog(TimeoutDialog.getDefaultTimeout(),true,1);
		
	}

	@Override
	public void onSuccess(LoginResult result, String passwd)
	{
		self.dismissLoadingDialog();
		self.dismiss();
		if(self.cancelListener!=null)
		{
			self.cancelListener.onSuccess();
		}
		// Cleared only after a successful login; failure and error leave it set.
		InputCallerDialog.savedCaller = null;
	}

}
