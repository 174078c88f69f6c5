/*
 * Turns login progress events into PhoneLoginDialog updates. Start shows the loading box, and
 * error and failure hide it. Success hides it, closes the dialog and clears InputCallerDialog's
 * saved caller. Failure and success are passed on to the dialog's loginCallback only when one is
 * set.
 */
package com.iflytek.control.dialog;

import com.iflytek.control.TimeoutDialog;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.ui.login.LoginListener;

/**
 * 登录回调
 */
class LoginCallbackAdapter  implements LoginListener
{
	final PhoneLoginDialog  dialog;
	
	LoginCallbackAdapter(final PhoneLoginDialog dlg)
	{
		dialog = dlg;
	}

	@Override
	public void onError()
	{
		dialog.dismissLoadingDialog();
	}

	@Override
	public void onFailed(final LoginResult result)
	{
		dialog.dismissLoadingDialog();
		if(dialog.loginCallback!=null)
		{
			dialog.loginCallback.onFailed(result);
		}
	}

	@Override
	public void onStart()
	{
		//显示登录loading框
		dialog.showLoadingDialog(TimeoutDialog.getDefaultTimeout(),true,1);
		
	}

	@Override
	public void onSuccess(LoginResult result, String userName)
	{
		dialog.dismissLoadingDialog();
		dialog.dismiss();
		if(dialog.loginCallback!=null)
		{
			dialog.loginCallback.onSuccess();
		}
		InputCallerDialog.savedCaller = null;
	}

}
