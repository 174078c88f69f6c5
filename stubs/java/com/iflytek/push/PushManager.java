/*
 * Stand-in for the push SDK's account binding (com.iflytek.push), which no registry serves. The
 * push server is not rebuilt: binding keeps the bound user id on this device.
 */
package com.iflytek.push;

import android.content.Context;
import android.text.TextUtils;

public final class PushManager {

    private static final String PREFS = "push_account";
    private static final String KEY_ACCOUNT = "account";

    private PushManager() {
    }

    /** Binds the push channel to the user. */
    public static void bindAccount(Context context, String userId) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_ACCOUNT, userId).commit();
    }

    public static boolean isAccountBound(Context context) {
        return !TextUtils.isEmpty(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_ACCOUNT, null));
    }
}
