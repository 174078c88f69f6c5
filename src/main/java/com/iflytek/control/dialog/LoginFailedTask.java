/*
 * Shows a login failure toast through the options dialog; RingOptionsLoginListener posts it to the
 * dialog's handler.
 */
package com.iflytek.control.dialog;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.protocol.login.LoginResult;

class LoginFailedTask implements Runnable {
	final RingOptionsLoginListener owner;
	final LoginResult loginResult;

	LoginFailedTask(RingOptionsLoginListener owner, LoginResult result) {
		this.owner = owner;
		this.loginResult = result;
	}

	@Override
	public void run() {
		String returnDesc = null;
		if (loginResult != null) {
			returnDesc = loginResult.getReturnDesc();
		}
		// The server description wins; a null result or a null description falls back to the
		// generic login_failed string.
		if (returnDesc != null) {
			owner.host.showToast(returnDesc);
		} else {
			owner.host.showToast(R.string.login_failed);
		}
	}
}
