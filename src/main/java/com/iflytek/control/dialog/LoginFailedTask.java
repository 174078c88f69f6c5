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
		String rd = null;
		if (loginResult != null) {
			rd = loginResult.getReturnDesc();
		}
		if (rd != null) {
			owner.host.showToast(rd);
		} else {
			owner.host.showToast(R.string.login_failed);
		}
	}
}
