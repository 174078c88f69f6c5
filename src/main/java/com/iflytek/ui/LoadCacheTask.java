/*
 * Reads the permanently cached query-configs result into the application, overwriting that field.
 */
package com.iflytek.ui;

import com.iflytek.cache.CacheForEverHelper;

class LoadCacheTask implements Runnable {

    final MyApplication app;

    LoadCacheTask(MyApplication app) {
        this.app = app;
    }

    @Override
    public void run() {
        app.queryConfigsResult = CacheForEverHelper.readQueryConfigsResult();
    }
}
