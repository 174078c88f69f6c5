package com.iflytek.ui;

import java.util.TimerTask;

/**
 * The delayed user-info query of BackgroundQueryManager: asks the server who signed in.
 */
class UserInfoQueryTimerTask extends TimerTask {

    final BackgroundQueryManager manager;

    UserInfoQueryTimerTask(BackgroundQueryManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.requestUserInfo();
    }
}
