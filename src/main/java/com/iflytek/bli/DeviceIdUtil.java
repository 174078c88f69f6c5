package com.iflytek.bli;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class DeviceIdUtil {

    private static final String PREFS = "bli_device";
    private static final String KEY_ID = "device_id";

    /**
     * The device's ANDROID_ID; else its IMEI where READ_PHONE_STATE is granted and the system
     * still hands it out; else an id made once and kept in the app's preferences. Null without a
     * context.
     */
    public static String getDeviceId(Context context) {
        if (context == null) {
            return null;
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (isUsable(id)) {
            return id;
        }
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                id = tm == null ? null : tm.getDeviceId();
                if (isUsable(id)) {
                    return id;
                }
            } catch (SecurityException e) {
                // Android 10 and later refuse the IMEI to ordinary apps.
            }
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_ID, id).commit();
        }
        return id;
    }

    private static boolean isUsable(String id) {
        return id != null && id.trim().length() > 0;
    }
}
