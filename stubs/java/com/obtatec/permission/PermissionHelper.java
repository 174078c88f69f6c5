/*
 * Stand-in for the phone maker's runtime-permission helper (com.obtatec permission SDK), which no
 * registry serves. It asks for the runtime (dangerous) permissions that the app's manifest requests.
 */
package com.obtatec.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public final class PermissionHelper {

    private PermissionHelper() {
    }

    /** Runtime permissions exist from Android 6.0 (API 23). */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** True when any runtime permission that the manifest requests is not granted yet. */
    public static boolean needRequest(Activity activity) {
        return !missingPermissions(activity).isEmpty();
    }

    /** Asks for every requested runtime permission that is not granted; the answer arrives in onRequestPermissionsResult. */
    public static void request(Activity activity, int requestCode) {
        List<String> missing = missingPermissions(activity);
        if (isSupported() && !missing.isEmpty()) {
            activity.requestPermissions(missing.toArray(new String[missing.size()]), requestCode);
        }
    }

    /** True when any of the answered permissions was refused. */
    public static boolean hasDenied(String[] permissions, int[] grantResults) {
        if (grantResults == null) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    private static List<String> missingPermissions(Context context) {
        List<String> missing = new ArrayList<String>();
        if (!isSupported()) {
            return missing;
        }
        PackageManager pm = context.getPackageManager();
        String[] requested;
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            requested = info.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            return missing;
        }
        if (requested == null) {
            return missing;
        }
        for (String permission : requested) {
            if (isDangerous(pm, permission)
                    && context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    private static boolean isDangerous(PackageManager pm, String permission) {
        try {
            PermissionInfo info = pm.getPermissionInfo(permission, 0);
            int base = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getProtection()
                    : info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE;
            return base == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            // a permission that this system does not define cannot be asked for
            return false;
        }
    }
}
