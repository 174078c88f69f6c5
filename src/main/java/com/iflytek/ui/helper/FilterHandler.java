package com.iflytek.ui.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handler for async filtering tasks (cached and full search).
 */
final class FilterHandler extends Handler {

    final AudioInfoFilter owner;

    /**
     * Must be given the owning AudioInfoFilter's looper so filtering stays off the caller's thread.
     */
    public FilterHandler(AudioInfoFilter filter, Looper looper) {
        super(looper);
        owner = filter;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // 100 runs the prefix-cached search and 101 runs a full scan. Other codes are ignored.
        switch (msg.what) {
            case 100:
                String cachedFilter = (String) msg.obj;
                owner.filterWithCache(cachedFilter);
                break;
            case 101:
                String fullFilter = (String) msg.obj;
                owner.filterAll(fullFilter);
                break;
        }
    }

}
