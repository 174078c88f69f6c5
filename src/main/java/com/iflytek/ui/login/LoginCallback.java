/*
 * Receives the HTTP outcome of a LoginPresenter request and hands it to the UI thread of the
 * presenter's context as a LoginResultTask or LoginErrorTask. The error path posts only once login
 * has set a context.
 */
package com.iflytek.ui.login;

import android.app.Activity;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpResponseListener;

class LoginCallback implements HttpResponseListener
{
	final LoginPresenter presenter;

	LoginCallback(LoginPresenter presenter)
	{
		this.presenter = presenter;
	}

	@Override
	public void onHttpRequestCompleted(BaseResult result, int requestId)
	{
		((Activity)presenter.context).runOnUiThread(new LoginResultTask(this, result));
	}

	@Override
	public void onHttpRequestError(int requestId, int errorCode, String errorString)
	{
		if(presenter.context!=null){
		((Activity)presenter.context).runOnUiThread(new LoginErrorTask(this));
		}
	}
}
