/*
 * Receives the outcome of an account-binding login and drives the phone login dialog from it.
 * While the request runs it shows a loading dialog; on success it closes both dialogs and notifies
 * the listener, and on failure it shows a toast and reports the failure. For return code 2108 it
 * opens an AskDialog instead, with itself as the listener. Confirming that dialog resubmits the
 * same number and code with login type 2.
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

class PhoneLoginCallback implements AskDialogListener, BindAccountCallback
{
    final PhoneLoginDialog dialog;

    PhoneLoginCallback(PhoneLoginDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onStart()
    {
        // Tag 1 is the value the dialog's cancel and timeout handlers treat as a login request.
        dialog.showLoadingDialog(TimeoutDialog.getDefaultTimeout(), true, 1);
    }

    @Override
    public void onSuccess(LoginResult data, String userName)
    {
        dialog.dismissLoadingDialog();
        dialog.dismiss();

        if (dialog.callback != null)
            dialog.callback.onSuccess();
        // 成功后清除上次输入的手机号
        InputCallerDialog.savedCaller = null;
    }

    @Override
    public void onError()
    {
        dialog.dismissLoadingDialog();
    }

    @Override
    public void onFailed(LoginResult data, String userName)
    {
        dialog.dismissLoadingDialog();
        String returnCode = null;
        if (data != null)
        {
            returnCode = data.getReturnCode();
        }
        // 返回码为2108时询问用户是否继续
        if (returnCode != null && "2108".equals(returnCode))
        {
            // data is non-null here because returnCode was read from it.
            AskDialog askDialog = new AskDialog(this.dialog.context, this.dialog.context.getString(R.string.app_name), data
                    .getReturnDesc());
            askDialog.setListener(this);
            askDialog.show();
        } else {
            if (data != null)
                Toast.makeText(this.dialog.context, data.getReturnDesc(), Toast.LENGTH_LONG).show();
            if (this.dialog.callback != null)
                this.dialog.callback.onFailed();
        }
    }

    @Override
    public void onAskDialogCancel()
    {
        // 取消后清除上次输入的手机号
        InputCallerDialog.savedCaller = null;
    }

    @Override
    public void onAskDialogConfirm()
    {
        // The retry needs a config that is present and logged in; otherwise confirming does
        // nothing.
        ConfigInfo configInfo = ConfigManager.getInstance().getConfigInfo();
        if (configInfo == null || configInfo.isNotLogin())
            return;
        // 请求登录
        dialog.loginType = "2";
        dialog.bindRequest = new BindAccountLogin();
        dialog.bindRequest.login(dialog.context, configInfo.getUserId(),
                dialog.randomCode, "1", dialog.phoneNumber, null, null,
                dialog.loginType, new PhoneLoginCallback(this.dialog));
    }
}
