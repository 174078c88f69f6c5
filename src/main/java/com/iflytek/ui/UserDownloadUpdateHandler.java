package com.iflytek.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.http.protocol.HttpRequestSender;
import com.iflytek.http.protocol.updateuserdownloadringstatus.UpdateUserDownloadRingStatusRequest;

/**
 * Message 0: counts one ring download of the signed-in user on the server; the reply carries the
 * new counters back to BackgroundQueryManager.
 */
class UserDownloadUpdateHandler extends Handler {

    final BackgroundQueryManager manager;

    UserDownloadUpdateHandler(BackgroundQueryManager manager) {
        super(Looper.getMainLooper());
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            String userId = ConfigManager.getInstance().getConfigInfo().getUserId();
            UpdateUserDownloadRingStatusRequest request = new UpdateUserDownloadRingStatusRequest(false, userId);
            manager.mDownloadStatusRequest = HttpRequestSender.sendRequest(request, manager,
                    request.getPostContent(), manager.mContext);
        }
    }
}
