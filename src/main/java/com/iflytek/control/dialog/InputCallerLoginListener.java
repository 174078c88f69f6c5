/*
 * Receives the LoginPresenter outcome for loginType 0: onStart raises the progress dialog with tag
 * 1 so cancel or timeout aborts the login, and each end callback hides it. Success closes the
 * dialog, notifies loginCallback and clears savedCaller so a rebuilt dialog starts at the number
 * step; failure forwards the result to loginCallback, and onError only hides progress.
 */
package com.iflytek.control.dialog;

import com.iflytek.control.TimeoutDialog;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.ui.login.LoginListener;

class InputCallerLoginListener implements LoginListener {
    final InputCallerDialog dialog;

    InputCallerLoginListener(InputCallerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onError() {
        dialog.hideProgress();
    }

    @Override
    public void onFailed(LoginResult response) {
        dialog.hideProgress();
        if (dialog.loginCallback != null) {
            dialog.loginCallback.onFailed(response);
        }
    }

    @Override
    public void onStart() {
        dialog.showProgress(TimeoutDialog.getDefaultTimeout(), true, 1);
    }

    @Override
    public void onSuccess(LoginResult response, String userName) {
        dialog.hideProgress();
        dialog.dismiss();

        if (dialog.loginCallback != null) {
            dialog.loginCallback.onSuccess();
        }

        InputCallerDialog.savedCaller = null;
    }
}
