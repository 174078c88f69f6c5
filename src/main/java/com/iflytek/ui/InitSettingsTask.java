/*
 * Loads the saved no-disturb setting into the application, or builds a default when none is
 * stored. It then sends message 3 so the application handler applies the setting to the player
 * service.
 */
package com.iflytek.ui;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.utility.PhoneNoDisturb;

class InitSettingsTask implements Runnable {

    final MyApplication app;

    InitSettingsTask(MyApplication app) {
        this.app = app;
    }

    @Override
    public void run() {
        app.noDisturb = CacheForEverHelper.readNoDisturb();
        if (app.noDisturb == null) {
            app.noDisturb = new PhoneNoDisturb(null, 23, 0, 7, 0);
        }
        app.handler.sendEmptyMessage(3);
    }
}
