/*
 * Runs on the UI thread after a bind request fails at the network level: it tells the bind
 * listener, if one is set, and shows a retry-later toast.
 */
package com.iflytek.ui.login;

import android.widget.Toast;

import com.iflytek.gionee.ringdiyclient.R;

class BindAccountErrorTask implements Runnable
{
	final BindAccountLogin presenter;

	BindAccountErrorTask(BindAccountLogin presenter)
	{
		this.presenter = presenter;
	}

	@Override
	public void run() {
		if(presenter.listener != null)
			presenter.listener.onError();
		Toast.makeText(presenter.context, R.string.network_exception_retry_later, Toast.LENGTH_SHORT).show();
	}
}
