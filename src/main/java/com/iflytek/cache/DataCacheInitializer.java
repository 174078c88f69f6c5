package com.iflytek.cache;

import android.content.Context;

/**
 * Sets up the app's persistent caches for the given context.
 */
public class DataCacheInitializer {

    public static void init(Context context) {
        AudioInfoCache.init(context);
        CacheForEverHelper.init(context);
    }
}
