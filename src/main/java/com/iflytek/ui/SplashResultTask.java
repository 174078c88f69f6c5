/*
 * Passes a config request's result to the splash activity after setting requestPending.
 */
package com.iflytek.ui;

import com.iflytek.http.protocol.BaseResult;

class SplashResultTask implements Runnable {
    final SplashActivity activity;
    final BaseResult result;

    SplashResultTask(SplashActivity activity, BaseResult result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void run() {
        activity.requestPending = true;
        if (result == null) {
            // A null result is reported as error -1 only when one request or fewer has been made;
            // after more attempts the null goes to handleConfigResult like any other result.
            if (activity.requestCount <= 1) {
                activity.onHttpRequestError(-1, 0, "");
            } else {
                activity.handleConfigResult(result);
            }
        } else {
            activity.handleConfigResult(result);
        }
    }
}
