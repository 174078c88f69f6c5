/*
 * Callbacks for one account-binding request: start, network error, server-side failure, or success
 * with the login name.
 */
package com.iflytek.ui.login;

import com.iflytek.http.protocol.login.LoginResult;

public interface BindAccountCallback {
	void onStart();
	void onError();
	void onFailed(LoginResult result, String userName);
	void onSuccess(LoginResult result, String userName);
}
