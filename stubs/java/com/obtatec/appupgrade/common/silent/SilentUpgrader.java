package com.obtatec.appupgrade.common.silent;

import android.content.Context;

/**
 * Stand-in for the library's silent installer, which needs the system's INSTALL_PACKAGES
 * permission that an ordinary app does not hold: it runs the ordinary download, after which the
 * app hands the APK to the package installer.
 */
public class SilentUpgrader {
    public static void execute(Context context, Runnable downloadTask, String url, boolean patching) {
        downloadTask.run();
    }
}
