/*
 * Builds and prepares the app's folders under a fixed root on external storage, and answers
 * storage questions. Every path getter appends a subfolder name to basePath, which starts as
 * ROOT_DIR with a trailing separator. Some getters create the folder through ensureDirectory
 * before returning. getRingPath, getPicPath, getSplashPath, getAudioCachePath and getLogFilePath
 * only build the string. Recursive helpers delete or total the files under a path, and
 * isSdCardAvailable combines mount state with free space.
 */
package com.iflytek.ui.helper;

import android.os.Environment;
import android.os.StatFs;

import com.iflytek.utility.FileNameHelper;

import java.io.File;

/**
 * Manages file paths and storage operations on external storage.
 */
public class StoragePaths {

    /**
     * Computed once at class load; the trailing separator lets getters append folder names
     * directly, e.g. ROOT_DIR plus "ring/".
     */
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "hispace_ring" + File.separator;

    private static StoragePaths instance = null;
    private static String basePath = ROOT_DIR;

    public static StoragePaths getInstance() {
        if (instance == null) {
            instance = new StoragePaths();
        }
        return instance;
    }

    /**
     * An existing directory returns true at once. An existing plain file of that name is deleted
     * and the directories are created, and the result is whatever mkdirs reports.
     */
    public static boolean ensureDirectory(String path) {
        File dir = new File(path);
        if (dir.exists()) {
            if (dir.isDirectory()) {
                return true;
            }
            dir.delete();
        }
        return dir.mkdirs();
    }

    /**
     * A null base or null encoding gives null. The extension gains a leading dot if absent, so
     * "mp3" and ".mp3" both yield the encoded name plus ".mp3"; a null extension leaves the
     * encoded name bare.
     */
    public String buildFileName(String baseName, String extension) {
        if (baseName == null) return null;
        String safeName = FileNameHelper.encodeName(baseName);
        if (safeName == null) return null;
        if (extension != null) {
            if (extension.startsWith(".") == false) {
                extension = "." + extension;
            }
            safeName = safeName + extension;
        }
        return safeName;
    }

    /**
     * Deletes every file beneath target while directories themselves stay; listFiles returning
     * null is treated like an empty folder.
     */
    public void deleteRecursively(File target) {
        if (target.isFile()) {
            target.delete();
        } else if (target.isDirectory()) {
            File[] children = target.listFiles();
            if (children == null || children.length == 0) {
                return;
            }
            for (File child : children) {
                deleteRecursively(child);
            }
        }
    }

    /**
     * Sums file lengths recursively; a directory contributes only its files, and one whose listing
     * fails adds nothing.
     */
    public long sizeOf(File target) {
        long size = 0;
        if (target.isFile()) {
            size = target.length();
        } else if (target.isDirectory()) {
            File[] children = target.listFiles();
            if (children == null || children.length == 0) {
                return size;
            }
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    public String getBasePath() {
        return basePath;
    }

    public String getAudioCacheFile(String name) {
        return getAudioCacheFileWithExt(name, null);
    }

    public String getAudioCacheFileWithExt(String name, String ext) {
        String cacheDir = basePath + "audio_cache/";
        // The cache folder is created even when the name later turns out null.
        ensureDirectory(cacheDir);
        String fileName = buildFileName(name, ext);
        return fileName == null ? null : cacheDir + fileName;
    }

    public String getRingPath() {
        return basePath + "ring/";
    }

    public String newPcmPath(String prefix) {
        // Goes through getMyWorksPath, so the folder exists; e.g. prefix "rec_" yields
        // my_works/rec_ followed by the current time in milliseconds and ".pcm".
        return getMyWorksPath() + prefix + System.currentTimeMillis() + ".pcm";
    }

    public String newRecordPath(String prefix, String ext) {
        // ext is appended verbatim, so callers supply the dot themselves.
        return getMyWorksPath() + prefix + System.currentTimeMillis() + ext;
    }

    public boolean ensureRingDir() {
        return ensureDirectory(getRingPath());
    }

    public String getPicPath() {
        return basePath + "pic/";
    }

    public String getSplashPath() {
        return basePath + "splash/";
    }

    public String ensureSplashDir() {
        String path = getSplashPath();
        ensureDirectory(path);
        return path;
    }

    public boolean isSdCardAvailable() {
        boolean mounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        // Requires both a mounted state and some free space.
        return mounted && getAvailableSize() > 0;
    }

    public long getAvailableSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Both values are widened to long before multiplying, e.g. 1,000,000 blocks of 4096 bytes
        // is 4,096,000,000, beyond int range.
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    public String getBgmPath() {
        String path = basePath + "bgm/";
        ensureDirectory(path);
        return path;
    }

    public String getAudioCachePath() {
        return basePath + "audio_cache/";
    }

    public String getMyWorksPath() {
        // 删除与目录同名的普通文件
        String oldPath = basePath + "my_works";
        File old = new File(oldPath);
        if (old.exists() && old.isFile()) {
            old.delete();
        }

        String path = basePath + "my_works/";
        ensureDirectory(path);
        return path;
    }

    public String getCropPath() {
        String path = basePath + "cropimg/";
        ensureDirectory(path);
        return path;
    }

    public String getAudioEffPath() {
        String path = basePath + "audio_eff/";
        ensureDirectory(path);
        return path;
    }

    public String getAppPath() {
        String path = basePath + "app/";
        ensureDirectory(path);
        return path;
    }

    public String getLogFilePath() {
        return basePath + "log.ini";
    }

}
