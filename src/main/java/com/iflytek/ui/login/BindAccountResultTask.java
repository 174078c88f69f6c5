/*
 * Runs on the UI thread with a bind response. A null result counts as a network error (listener
 * onError plus a retry toast), and an unsuccessful one goes to onFailed with the login name. A
 * successful one is cast to LoginResult and saved by the presenter.
 */
package com.iflytek.ui.login;

import android.widget.Toast;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.login.LoginResult;

class BindAccountResultTask implements Runnable
{
	final BindAccountLogin presenter;
	final BaseResult result;

	BindAccountResultTask(BindAccountLogin presenter, BaseResult result)
	{
		this.presenter = presenter;
		this.result = result;
	}

	@Override
	public void run() {
		if(result != null){
			if(!result.requestSuccess()){//登录失败
				if(presenter.listener != null)
					presenter.listener.onFailed((LoginResult)result, presenter.loginName);
				
			}else{//登录成功
				presenter.saveLoginResult((LoginResult)result);
			}
		}else{
			if(presenter.listener != null)
				presenter.listener.onError();
			Toast.makeText(presenter.context, R.string.network_exception_retry_later, Toast.LENGTH_SHORT).show();
		}
	}
}
