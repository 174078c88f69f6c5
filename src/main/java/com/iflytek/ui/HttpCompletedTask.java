/*
 * Each type number in the switch picks the manager method for that request and casts the reply to
 * that request's result type. Only type 105 checks for success itself; every other handler gets
 * the reply unchanged, null included. A successful 105 runs onUserInfo, which saves the user into
 * the config, broadcasts the login, starts the user's queries and then shows the free DIY-ring
 * offer.
 */
package com.iflytek.ui;

import android.content.Intent;

import com.iflytek.control.gnpush.UserInfoHelper;
import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.queryrecordexamples.QueryRecordExamplesResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.querysplashimages.QuerySplashImagesResult;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusResult;
import com.iflytek.http.protocol.queryuserringstatus.QueryUserRingStatusResult;
import com.iflytek.http.protocol.updateuserdownloadringstatus.UpdateUserDownloadRingStatusResult;

import java.io.IOException;

/**
 * Hands a reply of BackgroundQueryManager's requests (null when the request failed) to its handler
 * by the request's type number, on the main thread.
 */
class HttpCompletedTask implements Runnable {

    /**
     * These are the manager whose methods take the reply, the type number that chooses the method,
     * and the reply itself (null on failure).
     */
    final BackgroundQueryManager manager;
    final int requestId;
    final BaseResult result;

    HttpCompletedTask(BackgroundQueryManager manager, int requestId, BaseResult result) {
        this.manager = manager;
        this.requestId = requestId;
        this.result = result;
    }

    @Override
    public void run() {
        switch (requestId) {
            case 105: // queryuserinfo
                // A reply with a failing code passes the server's description and code to
                // onLoginFailed. No reply at all passes the generic login_failed text and a null
                // code.
                if (result != null && result.requestSuccess()) {
                    onUserInfo((LoginResult) result);
                } else if (result != null) {
                    manager.onLoginFailed(result.getReturnDesc(), result.getReturnCode());
                } else {
                    manager.onLoginFailed(manager.mContext.getString(R.string.login_failed), null);
                }
                break;
            case 106: // querysplashimages
                // From here on, a failed request reaches its handler as a null reply.
                manager.handleSplashImages((QuerySplashImagesResult) result);
                break;
            case 107: // queryuserringstatus
                manager.handleUserRingStatus((QueryUserRingStatusResult) result);
                break;
            case 108: // updateuserdownloadringstatus
                manager.handleDownloadStatus((UpdateUserDownloadRingStatusResult) result);
                break;
            case 109: // queryvoicemodel
                manager.handleVoiceModelResult(result);
                break;
            case 110: // queryrecordexamples
                manager.cacheRecordExamples((QueryRecordExamplesResult) result);
                break;
            case 120: // queryringreslist
                manager.cacheRingResList((QueryRingResListResult) result);
                break;
            case 156: // querytaskstatus
                manager.handleTaskStatus((QueryTaskStatusResult) result);
                break;
            case 172: // bindpushaccount
                manager.handlePushAccount(result);
                break;
            // Unknown type numbers are dropped without any effect.
            default:
                break;
        }
    }

    /**
     * The SMS sent to the uplink number signed the user in: keeps the user like a login does, tells
     * the login screen and, as every login does, the receivers of "broadcast_login", and starts the
     * signed-in user's queries.
     */
    private void onUserInfo(LoginResult loginResult) {
        // Drops the manager's reference to the pending user-info request, since this reply answers
        // it.
        manager.mUserInfoRequest = null;
        ConfigInfo configInfo = ConfigManager.getInstance().getConfigInfo();
        // getConfigInfo is used without a null check, so the config must already be loaded when a
        // 105 reply arrives.
        configInfo.setAutoLogin(true);
        configInfo.setUserBussnessInfo(loginResult.getUserBussnessInfo());
        configInfo.setAccountInfo(loginResult.getAccountInfo());
        AccountInfo accountInfo = loginResult.getAccountInfo();
        // The token and expiry are saved only when the reply has account info, but the config
        // takes the account info even when it is null.
        if (accountInfo != null) {
            UserInfoHelper.saveToken(manager.mContext, accountInfo.mH5Token);
            UserInfoHelper.saveExpireTime(manager.mContext, accountInfo.mExpireTime);
        }
        configInfo.setFreeTips(loginResult.getFreeTips());
        ConfigManager.getInstance().setEnabled(true);
        // A failed save only prints the trace; the config in memory and the broadcasts below still
        // go ahead.
        try {
            ConfigInfo.save(manager.mContext, configInfo);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // There are two broadcasts: the login screen's own success action, then the general
        // broadcast_login.
        manager.mContext.sendBroadcast(new Intent("com.iflytek.ringdiyclient.login.success"));
        manager.mContext.sendBroadcast(new Intent("broadcast_login"));
        KuRingManagerService.onUserLogin(manager.mContext);
        // The offer goes into the static field before showFreeTips, because FreeTipsShowTask reads
        // that field and then sets it to null.
        BackgroundQueryManager.freeTips = loginResult.getFreeTips();
        manager.showFreeTips();
    }
}
