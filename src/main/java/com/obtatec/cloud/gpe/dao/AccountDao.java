/*
 * Persists a Config in the private preferences file gpe_account. save overwrites everything, load
 * reads every entry back as a string, and isEmpty and clear inspect or wipe the file.
 */
package com.obtatec.cloud.gpe.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.obtatec.cloud.gpe.core.data.model.Config;

import java.util.Map;

/**
 * The push account's settings, kept in the preferences file "gpe_account".
 */
public class AccountDao {

    private final SharedPreferences prefs;

    public AccountDao(Context context) {
        prefs = context.getSharedPreferences("gpe_account", Context.MODE_PRIVATE);
    }

    /** Replaces the stored settings with these. */
    public void save(Config config) {
        // clear() first, so keys absent from the new Config don't survive from an earlier save.
        SharedPreferences.Editor editor = prefs.edit().clear();
        for (Map.Entry<String, String> e : config.getValues().entrySet()) {
            editor.putString(e.getKey(), e.getValue());
        }
        // apply updates memory at once and writes to disk later, so a load right after sees the
        // new values.
        editor.apply();
    }

    public Config load() {
        Config config = new Config();
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            // String.valueOf also turns entries stored with a non-string type into text.
            config.putValue(e.getKey(), String.valueOf(e.getValue()));
        }
        return config;
    }

    public boolean isEmpty() {
        return prefs.getAll().isEmpty();
    }

    public void clear() {
        prefs.edit().clear().apply();
    }

}
