package com.obtatec.cloud.gpe.sync;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * The User-Agent of the engine's requests: the app's package and version, then the system's.
 */
public class UserAgents {

    public static String build(Context context) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "0";
        }
        return context.getPackageName() + "/" + version + " (Linux; Android " + Build.VERSION.RELEASE + "; "
                + Build.MODEL + ")";
    }

}
