/*
 * Contract for an upgrade source that supplies version, MD5, save path, APK size, URL and release
 * notes. It also builds the runnables for upgrading and installing; init receives the listener,
 * context and package name.
 */
package com.obtatec.appupgrade.common;

import android.app.Activity;
import android.content.Context;

public interface UpgradeConfig {
    void init(UpgradeListener listener, Context context, String pkgName);

    int getVersionCode();
    String getMd5();
    String getSavePath();
    boolean isSilent();
    Runnable getTask();
    Runnable getPatchTask();
    String getUrl();
    int getApkSize();
    String getVersionName();
    String getReleaseNote();
    
    Runnable createUpgradeTask(boolean downloadOnly, boolean sendMsg);
    Runnable createInstallTask(Activity activity, int requestCode);
}
