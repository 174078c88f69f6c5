/*
 * Reacts to update-dialog events for the about screen. Only cancelling has an effect, and only
 * when the checker reports a forced update: it then sets the home activity's static finish flag
 * and closes this activity. Install and download-failure events do nothing, and the no-remind
 * click keeps the base behaviour.
 */
package com.iflytek.ui;

import com.iflytek.upgrade.UpdateChecker;
import com.iflytek.upgrade.UpdateStateHandler;

class AboutUpdateListener extends UpdateStateHandler {
    final AboutContentActivity activity;
    final UpdateChecker checker;

    AboutUpdateListener(AboutContentActivity activity, UpdateChecker checker) {
        this.activity = activity;
        this.checker = checker;
    }

    @Override
    public void onCancelUpdate() {
        if (checker.isForceUpdate()) {
            HomeTabFragmentActivity.finishFlag = true;
            activity.finish();
        }
    }

    @Override
    public void onClickUnRemind() {
        super.onClickUnRemind();
    }

    @Override
    public void onInstallApk() {
    }

    @Override
    public void onDownloadFailEvent() {
    }
}
