/*
 * Callbacks for a login request: start, network error, server-side failure, and success with the
 * user name.
 */
package com.iflytek.ui.login;

import com.iflytek.http.protocol.login.LoginResult;

public interface LoginListener {
	void onStart();
	void onError();
	void onFailed(LoginResult result);
	void onSuccess(LoginResult result, String userName);
}
