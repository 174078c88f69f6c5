package com.iflytek.ui.helper;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Tells AppStackManager of each change in the SMS provider.
 */
class SmsCodeObserver extends ContentObserver {
    final AppStackManager manager;

    SmsCodeObserver(AppStackManager manager, Handler handler) {
        super(handler);
        this.manager = manager;
    }

    @Override
    public void onChange(boolean selfChange) {
        manager.onSmsChanged();
    }
}
