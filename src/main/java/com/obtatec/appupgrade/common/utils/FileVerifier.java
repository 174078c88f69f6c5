package com.obtatec.appupgrade.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * The upgrade library's file work: the downloaded "<package>.apk" or "<package>.patch" in the
 * download folder, their checks (MD5, package and version), and the storage they lie on.
 */
public class FileVerifier {

    /** A signed download: its MD5 is the expected signature. */
    public static boolean verify(String file, String sign) {
        return verifyMd5(file, sign);
    }

    /** A download with an expected MD5 must match it; without one it must not be empty. */
    public static boolean verify(String file, String savePath, Context context, String verifyCode) {
        File f = new File(file);
        if (verifyCode == null || verifyCode.equals("")) {
            return f.isFile() && f.length() > 0;
        }
        return verifyMd5(file, verifyCode);
    }

    public static String findApkFile(Context context, String pkg, String dir, boolean patch) {
        File f = new File(dir, pkg + (patch ? ".patch" : ".apk"));
        return f.isFile() ? f.getPath() : null;
    }

    public static String findPatchFile(Context context, String pkg, String dir, boolean patch) {
        return findApkFile(context, pkg, dir, patch);
    }

    /** An APK without an MD5 to check must be this app, of a newer version than the local one. */
    public static boolean verifyApk(String apk, int localVersion, Context context, String dir) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apk, 0);
        return info != null && context.getPackageName().equals(info.packageName) && info.versionCode > localVersion;
    }

    public static boolean verifyMd5(String file, String md5) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                digest.update(buf, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString().equalsIgnoreCase(md5);
        } catch (Exception e) {
            return false;
        }
    }

    public static void deleteDownloadFile(Context context, String pkg, String dir) {
        new File(dir, pkg + ".apk").delete();
    }

    /** Removes the patch, and with patch false the downloaded APK as well. */
    public static void clearFiles(Context context, String pkg, String dir, boolean patch) {
        new File(dir, pkg + ".patch").delete();
        if (!patch) {
            deleteDownloadFile(context, pkg, dir);
        }
    }

    public static String getBasePath(String path) {
        return path == null ? null : new File(path).getAbsolutePath();
    }

    /** The storage root a file lies on: the shared storage, or else the file's folder. */
    public static String getStoragePath(String file) {
        String sdcard = getSdcardPath();
        return file.startsWith(sdcard) ? sdcard : new File(file).getParent();
    }

    /** Drops unfinished ".tmp" files from the app's upgrade folder. */
    public static void cleanDirectory(Context context) {
        File dir = context.getExternalFilesDir("upgrade");
        File[] files = dir == null ? null : dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (f.getName().endsWith(".tmp")) {
                f.delete();
            }
        }
    }

    public static String getMountState(Context context, String path) {
        return path.startsWith(getSdcardPath()) ? Environment.getExternalStorageState() : Environment.MEDIA_MOUNTED;
    }

    public static String getSdcardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static long getAvailableSpace(String path) {
        return new File(path).getUsableSpace();
    }
}
