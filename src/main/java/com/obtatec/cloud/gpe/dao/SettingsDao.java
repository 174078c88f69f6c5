package com.obtatec.cloud.gpe.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.obtatec.cloud.gpe.core.api.model.PushFilter;

/**
 * The push settings, in the preferences file "gpe_settings": whether push is closed, and whether
 * each type of push is let through ("filter.<type>", on unless set off).
 */
public class SettingsDao {

    private final SharedPreferences prefs;

    public SettingsDao(Context context) {
        prefs = context.getSharedPreferences("gpe_settings", Context.MODE_PRIVATE);
    }

    public PushFilter getFilter(String type) {
        return new PushFilter(type, prefs.getBoolean("filter." + type, true));
    }

    public boolean isClosed() {
        return prefs.getBoolean("closed", false);
    }

}
