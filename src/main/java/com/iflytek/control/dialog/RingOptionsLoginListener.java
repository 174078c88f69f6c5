/*
 * Passes login outcomes to RingOptionsDialog: success re-runs the color-ring flow, failure is
 * posted to its handler as a LoginFailedTask toast, and cancel does nothing.
 */
package com.iflytek.control.dialog;

import com.iflytek.http.protocol.login.LoginResult;

class RingOptionsLoginListener implements LoginResultListener {
	final RingOptionsDialog host;

	 RingOptionsLoginListener(RingOptionsDialog host) {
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
		host.onLoginSuccess();
	}

}
