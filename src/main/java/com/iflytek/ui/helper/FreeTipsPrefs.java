/*
 * Persists per-key shown flags for the free tips offer in a private SharedPreferences file.
 * markShown and isShown build the same stored key from the configured caller plus the given key,
 * encoded by FileNameHelper. Each flag is therefore scoped to that caller value.
 */
package com.iflytek.ui.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.ui.ConfigManager;
import com.iflytek.utility.FileNameHelper;

/**
 * Tracks whether the free DIY-ring offer (FreeTips) has been shown for a given key.
 */
public class FreeTipsPrefs {

    private static final String PREF_FILE = "freetips_show_file.xml";

    public static void markShown(Context context, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).edit();
        String fullKey = FileNameHelper.encodeName(ConfigManager.getInstance().getConfigInfo().getCaller() + key);
        editor.putBoolean(fullKey, true);
        // commit writes synchronously before returning; its success flag is ignored.
        editor.commit();
    }

    public static boolean isShown(Context context, String key) {
        String fullKey = FileNameHelper.encodeName(ConfigManager.getInstance().getConfigInfo().getCaller() + key);
        // A key that was never marked reads as false.
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).getBoolean(fullKey, false);
    }

}
