/*
 * Runs splash-screen work on the activity's looper according to the message code: play the start
 * audio, initialise the app services, or open home from a push. The activity is held weakly; once
 * it is gone every message is dropped, and unknown codes are ignored.
 */
package com.iflytek.ui;

import android.os.Handler;
import android.os.Message;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.utility.LogUtil;

import java.lang.ref.WeakReference;

class SplashMessageHandler extends Handler {

    private WeakReference activityRef;

    public SplashMessageHandler(SplashActivity activity) {
        activityRef = new WeakReference(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        SplashActivity activity = (SplashActivity) activityRef.get();
        if (activity == null) {
            return;
        }
        switch (msg.what) {
            case SplashActivity.MSG_PLAY_START_AUDIO:
                LogUtil.log("NotifyPlayer", "handleMessage");
                activity.playNotify(activity.getString(R.string.START_CLIENT_AUDIO));
                break;
            case SplashActivity.MSG_INIT_SERVICES:
                activity.initAppServices();
                break;
            case SplashActivity.MSG_OPEN_PUSH_PAGE:
                activity.startHomeWithPush();
                break;
        }
    }
}
