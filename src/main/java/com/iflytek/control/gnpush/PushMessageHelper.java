/*
 * Stores a non-blank push message text in the persistent cache, then broadcasts GNPushReceiver's
 * remove-system-message action; a null context or blank text does nothing.
 */
package com.iflytek.control.gnpush;

import android.content.Context;
import android.content.Intent;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.utility.TextLayoutUtils;

public class PushMessageHelper {
    public static final void onGotoTargetActivity(Context context, String txt) {
        if (context == null || TextLayoutUtils.isBlank(txt)) {
            return;
        }

        CacheForEverHelper.savePushMessage(txt);
        context.sendBroadcast(new Intent(GNPushReceiver.action(GNPushReceiver.ACTION_REMOVE_SYSTEM_MESSAGE)));
    }
}
