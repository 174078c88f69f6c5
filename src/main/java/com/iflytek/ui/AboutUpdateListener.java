package com.iflytek.ui;

import com.iflytek.upgrade.UpdateChecker;
import com.iflytek.upgrade.UpdateStateHandler;

class AboutUpdateListener extends UpdateStateHandler {
    final AboutContentActivity activity;
    final UpdateChecker upgradeInfo;

    AboutUpdateListener(AboutContentActivity activity, UpdateChecker upgradeInfo) {
        this.activity = activity;
        this.upgradeInfo = upgradeInfo;
    }

    /**
     * Declining a forced update sets the app-wide finish flag and closes this screen. Declining an
     * optional update does nothing.
     */
    @Override
    public void onCancelUpdate() {
        if (upgradeInfo.isForceUpdate()) {
            HomeTabFragmentActivity.finishFlag = true;
            activity.finish();
        }
    }

    @Override
    public void onClickUnRemind() {
        super.onClickUnRemind();
    }

    /**
     * Installing and download failures need no handling on this screen.
     */
    @Override
    public void onInstallApk() {
    }

    @Override
    public void onDownloadFailEvent() {
    }
}
