/*
 * Wraps music downloads as DownloadTask objects and appends them to the shared DownloadTaskQueue,
 * where a consumer such as DownloadWorker runs them. downloadIfMissing first skips files already
 * present on disk.
 */
package com.iflytek.ui.helper;

import android.content.Context;

import com.iflytek.http.DownloadTask;
import com.iflytek.http.WebMusicItem;

import java.io.File;

/**
 * Triggers background music file downloads through DownloadTaskQueue.
 */
public class MusicDownloader {

    private Context context;

    public MusicDownloader(Context context) {
        this.context = context;
    }

    public void enqueueDownload(WebMusicItem item, String savePath) {
        DownloadTask task = new DownloadTask(item, context, savePath, true);
        DownloadTaskQueue.getInstance().addTask(task);
    }

    /**
     * Downloads the file if it doesn't already exist locally.
     */
    public boolean downloadIfMissing(String url, String fileName, String format, String savePath) {
        boolean started = false;
        if (url != null && fileName != null && format != null && savePath != null) {
            // savePath and fileName are joined directly, so savePath must end with a separator for
            // this existence check to find the file.
            String fullPath = savePath + fileName;
            File f = new File(fullPath);
            if (!f.exists()) {
                WebMusicItem item = new WebMusicItem();
                item.setFileDownloadUrl(url);
                item.setFileName(fileName);
                enqueueDownload(item, savePath);
            }
            // True whenever all four arguments are non-null, whether a download was queued or the
            // file already existed; any null gives false.
            started = true;
        }
        return started;
    }
}
