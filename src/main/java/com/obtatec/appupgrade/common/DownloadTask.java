package com.obtatec.appupgrade.common;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import com.obtatec.appupgrade.common.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One download of the update into a local file, resumed with a Range request from what the file
 * already holds. DownloadRunnable drives it; its statuses go to the library's UpgradeHandler.
 */
class DownloadTask {
    final Lock runLock = new ReentrantLock();
    volatile boolean running, paused;
    final Context context;
    PowerManager.WakeLock wakeLock;
    final String url, savePath, filePath;
    String expectedSign = "";
    final String verifyCode;
    Object threadTag;
    private final GnAppUpgradeImple upgrade;
    private TaskStateReceiver receiver;

    /** filePath is the local file, savePath the folder it lies in, verifyCode the expected MD5. */
    DownloadTask(GnAppUpgradeImple upgrade, String url, String file, String md5) {
        this.upgrade = upgrade;
        this.context = upgrade.context;
        this.url = url;
        this.filePath = file;
        this.savePath = new File(file).getParent();
        this.verifyCode = md5;
    }

    void logMessage(String msg) {
        Logger.debug("GnAppDownloadTask", msg);
    }

    static void log(DownloadTask task, String msg) {
        task.logMessage(msg);
    }

    /** Watches the storage while the download runs. */
    void prepare() {
        threadTag = Thread.currentThread().getId();
        receiver = new TaskStateReceiver(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addDataScheme("file");
        context.registerReceiver(receiver, filter);
    }

    void finish() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    void cancel() {
        paused = true;
    }

    void sendStatus(int what, int arg1) {
        upgrade.sendStatusMessage(what, arg1);
    }

    /**
     * Fetches url into file's ".tmp" beside it, from the byte that one already ends at when resume
     * is set, and gives the whole download file's name, in place of an older file there. Returns
     * 10000 when the file is whole, 10007 when the server refuses, 10006 on a network failure,
     * 10008 when the file cannot be written; a cancel or interrupt returns 10003 with paused set.
     */
    int download(String url, String dir, String file, boolean resume) {
        File out = new File(file + ".tmp");
        new File(dir).mkdirs();
        long have = resume && out.isFile() ? out.length() : 0;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            if (have > 0) {
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int code = conn.getResponseCode();
            if (code == 416) {
                return whole(out, file);
            }
            if (code != 200 && code != 206) {
                return 10007;
            }
            if (code == 200) {
                have = 0;
            }
            long total = have + Math.max(conn.getContentLength(), 0);
            InputStream in = conn.getInputStream();
            FileOutputStream os;
            try {
                os = new FileOutputStream(out, have > 0);
            } catch (IOException e) {
                in.close();
                return 10008;
            }
            try {
                byte[] buf = new byte[8192];
                int n;
                long lastSent = -1;
                while ((n = in.read(buf)) > 0) {
                    if (paused || Thread.currentThread().isInterrupted()) {
                        paused = true;
                        return 10003;
                    }
                    os.write(buf, 0, n);
                    have += n;
                    if (have * 100 / Math.max(total, 1) != lastSent) {
                        lastSent = have * 100 / Math.max(total, 1);
                        sendStatus(10004, (int) have);
                    }
                }
            } finally {
                os.close();
                in.close();
            }
            return whole(out, file);
        } catch (IOException e) {
            logMessage("download failed: " + e);
            return 10006;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static int whole(File tmp, String file) {
        new File(file).delete();
        return tmp.renameTo(new File(file)) ? 10000 : 10008;
    }
}
