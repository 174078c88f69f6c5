/*
 * Receives BindAccountLogin outcomes for binding mode and answers the confirmation dialog shown
 * when binding fails with return code 2108. onStart shows progress with tag 1; success dismisses,
 * notifies resultListener and clears savedCaller; other failures toast the server text and report
 * onFailed. On confirmation it repeats the bind with the kept number and code and loginMode 2,
 * with a new callback of this type, so a further 2108 would prompt again.
 */
package com.iflytek.control.dialog;

import android.widget.Toast;

import com.iflytek.control.TimeoutDialog;
import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.ui.ConfigManager;
import com.iflytek.ui.login.BindAccountCallback;
import com.iflytek.ui.login.BindAccountLogin;

class LoginDialogCallback implements AskDialogListener, BindAccountCallback {
    final InputCallerDialog dialog;

    LoginDialogCallback(InputCallerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onStart() {
        dialog.showProgress(TimeoutDialog.getDefaultTimeout(), true, 1);
    }

    @Override
    public void onSuccess(LoginResult result, String userName) {
        dialog.hideProgress();
        dialog.dismiss();

        if (dialog.resultListener != null) {
            dialog.resultListener.onSuccess();
        }
        InputCallerDialog.savedCaller = null;
    }

    @Override
    public void onError() {
        dialog.hideProgress();
    }

    @Override
    public void onFailed(LoginResult result, String userName) {
        dialog.hideProgress();

        String code = null;
        if (result != null) {
            code = result.getReturnCode();
        }
        // Several accounts are bound to this phone number: ask before binding anyway
        if (code != null && "2108".equals(code)) {

            AskDialog askDialog = new AskDialog(dialog.context,
                dialog.context.getString(R.string.app_name), result.getReturnDesc());
            askDialog.setListener(this);
            askDialog.show();
        } else {
            if (result != null) {
                Toast.makeText(dialog.context, result.getReturnDesc(), Toast.LENGTH_LONG).show();
            }
            if (dialog.resultListener != null) {
                dialog.resultListener.onFailed();
            }
        }
    }

    @Override
    public void onAskDialogCancel() {
        // Declining does not close the dialog, but clearing savedCaller makes a rebuilt dialog
        // start at the number step.
        InputCallerDialog.savedCaller = null;
    }

    @Override
    public void onAskDialogConfirm() {
        ConfigInfo info = ConfigManager.getInstance().getConfigInfo();
        // Retries only while the config reports a logged-in user, because the bind needs that user
        // id; otherwise the confirm does nothing.
        if (info != null && !info.isNotLogin()) {
            dialog.loginMode = "2";
            dialog.bindRequest = new BindAccountLogin();
            dialog.bindRequest.login(dialog.context, info.getUserId(), dialog.codeText,
                "1", dialog.callerNumber, null, null, dialog.loginMode,
                new LoginDialogCallback(dialog));
        }
    }
}
