package com.iflytek.control.dialog;

import com.iflytek.http.protocol.login.LoginResult;

/**
 * A successful login retries ring setup. A failure is posted to the host handler, and a cancel
 * does nothing.
 */
class LoginCallbackAdapter2 implements LoginResultListener {
	final RingOptionsDialog host;

	 LoginCallbackAdapter2(RingOptionsDialog host) {
		this.host = host;
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onFailed(LoginResult result) {
		host.handler.post(new LoginFailedTask(this, result));
	}

	@Override
	public void onSuccess() {
		host.syncCancelRecord();
	}

}
