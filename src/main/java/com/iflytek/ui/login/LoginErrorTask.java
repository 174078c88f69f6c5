/*
 * Runs on the UI thread after a login request fails at the network level: it notifies the
 * presenter's listener, if one is still set, and shows a retry-later toast.
 */
package com.iflytek.ui.login;

import android.widget.Toast;

import com.iflytek.gionee.ringdiyclient.R;

class LoginErrorTask implements Runnable
{
	final LoginCallback callback;

	LoginErrorTask(LoginCallback callback)
	{
		this.callback = callback;
	}

	@Override
	public void run() {
		if(callback.presenter.listener != null)
			callback.presenter.listener.onError();
		Toast.makeText(callback.presenter.context, R.string.network_exception_retry_later, Toast.LENGTH_SHORT).show();
	}
}
