/*
 * Routes home-tab messages to the activity held by a weak reference. What 1 refreshes the tip,
 * what 4 exits the app, and other codes are ignored.
 */
package com.iflytek.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class HomeTabHandler extends Handler {

    WeakReference activityRef;

    public HomeTabHandler(HomeTabFragmentActivity activity) {
        activityRef = new WeakReference(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        HomeTabFragmentActivity activity = (HomeTabFragmentActivity) activityRef.get();
        // Once the activity has been collected, messages are dropped without even reaching the
        // base handler.
        if (activity != null) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    activity.refreshTip();
                    break;
                case 4:
                    activity.exitApp();
                    break;
            }
        }
    }
}
