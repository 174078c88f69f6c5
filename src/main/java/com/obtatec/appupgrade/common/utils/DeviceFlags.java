package com.obtatec.appupgrade.common.utils;

import android.os.Environment;

/** Device traits the upgrade library checks. */
public class DeviceFlags {
    /** The primary storage is the phone's own memory, not a removable card. */
    public static boolean useInternalStorage = Environment.isExternalStorageEmulated();
}
