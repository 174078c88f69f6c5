/*
 * Hands a downloaded full APK to the system package installer once it passes a check. A shared
 * lock allows only one attempt at a time. It finds the APK, then checks it by the config's MD5, or
 * by FileVerifier.verifyApk against the local version when that MD5 is empty. A file that passes
 * is opened with an ACTION_VIEW intent for a result. If no APK is found, code 10030 is sent; if
 * the check fails, code 10031 is sent and the download is deleted.
 */
package com.obtatec.appupgrade.common;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import com.obtatec.appupgrade.common.utils.FileVerifier;
import com.obtatec.appupgrade.common.utils.Logger;

import java.io.File;
import java.util.concurrent.locks.Lock;

class InstallApkTask implements Runnable {
    final GnAppUpgradeImple upgrade;
    final Lock lock;
    final Activity activity;
    final int requestCode;

    InstallApkTask(GnAppUpgradeImple upgrade, Lock lock, Activity activity, int requestCode) {
        this.upgrade = upgrade;
        this.lock = lock;
        this.activity = activity;
        this.requestCode = requestCode;
    }
    
    @Override
    public void run() {
        // tryLock does not wait, so an overlapping call logs and returns instead of launching a
        // second installer.
        if (lock.tryLock()) {
            try {
                boolean patch = false;
                // Passing false asks for the full APK rather than a patch file.
                String apkFile = FileVerifier.findApkFile(upgrade.context, upgrade.packageName, upgrade.getDownloadPath(), patch);
                if (apkFile == null) {
                    upgrade.sendMessage(10030);
                    return;
                }
                
                String upgradeMd5 = upgrade.config.getMd5();
                boolean done = upgradeMd5.equals("") 
                    ? FileVerifier.verifyApk(apkFile, upgrade.getLocalVersion(), upgrade.context, upgrade.getDownloadPath())
                    : FileVerifier.verifyMd5(apkFile, upgradeMd5);
                if (done) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The URI comes from the FileProvider whose authority is this package name
                    // plus ".fileprovider"; the read-grant flag lets the installer open it.
                    intent.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider",
                            new File(apkFile)), "application/vnd.android.package-archive");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    activity.startActivityForResult(intent, requestCode);
                } else {
                    upgrade.sendMessage(10031);
                    FileVerifier.deleteDownloadFile(upgrade.context, upgrade.packageName, upgrade.getDownloadPath());
                }
            } finally {
                // Unlocking in finally frees the lock even after an early return or an exception.
                lock.unlock();
            }
        } else {
            Logger.error("GnAppUpgradeImple", "installApk() already run");
        }
    }

}
