/*
 * Stand-in for the phone maker's "modify system settings" helper (com.obtatec settings SDK), which
 * no registry serves. It uses the platform's special-access screen for WRITE_SETTINGS.
 */
package com.obtatec.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public final class WriteSettingsHelper {

    private WriteSettingsHelper() {
    }

    /** Below API 23 WRITE_SETTINGS is granted at install time. */
    public static boolean canWriteSettings(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context);
    }

    /** Opens the system screen where the user allows this app to modify system settings. */
    public static void requestWriteSettings(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }
}
