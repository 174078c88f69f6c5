/*
 * Runs on the UI thread with a login response. A null result means a network error (listener
 * onError plus a retry toast), and an unsuccessful result goes to onFailed. A successful one is
 * cast to LoginResult and saved by the presenter, which also calls onSuccess.
 */
package com.iflytek.ui.login;

import android.widget.Toast;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.login.LoginResult;

class LoginResultTask implements Runnable
{
	final LoginCallback callback;
	final BaseResult result;

	LoginResultTask(LoginCallback callback, BaseResult result)
	{
		this.callback = callback;
		this.result = result;
	}

	@Override
	public void run() {
		if(result!=null){
			if(!result.requestSuccess()){//登录失败
				if(callback.presenter.listener!=null)
					callback.presenter.listener.onFailed((LoginResult)result);
				
			}else{//登录成功
				callback.presenter.saveLoginResult((LoginResult)result);
			}
		}else{
			if(callback.presenter.listener!=null)
				callback.presenter.listener.onError();
			Toast.makeText(callback.presenter.context, R.string.network_exception_retry_later, Toast.LENGTH_SHORT).show();
		}
	}
}
