package com.iflytek.cache;

import android.content.Context;

import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusResult;
import com.iflytek.utility.AudioInfoData;

import java.io.File;

/**
 * Keeps per-user ring state and the last scan of local audio, in the files folder "audioinfo" of
 * the app. Until init has run, reads give nothing and writes are dropped.
 */
public class AudioInfoCache {

    private static final String KEY_AUDIO_LIST = "audio_list";

    private static ObjectStore store;
    private static AudioInfoData audioData;

    public static synchronized void init(Context context) {
        store = new ObjectStore(new File(context.getFilesDir(), "audioinfo"));
    }

    /**
     * Drops what is held in memory; what was written stays.
     */
    public static synchronized void release() {
        audioData = null;
    }

    private static synchronized Object read(String key) {
        return store == null ? null : store.read(key);
    }

    private static synchronized void write(String key, Object value) {
        if (store != null) {
            store.write(key, value);
        }
    }

    /**
     * Drops the cached entry of the given type for this user.
     */
    public static void removeCache(String type, String userId) {
        write(type + "_" + userId, null);
    }

    /**
     * Drops the index kept beside the cached entry of the given type for this user.
     */
    public static void removeCacheIndex(String type, String userId) {
        write(type + "_" + userId + "_index", null);
    }

    /**
     * Keeps the latest task item of its caller.
     */
    public static void saveTaskItem(QueryTaskStatusResult.TaskItem item) {
        if (item != null) {
            write("task_" + item.mCaller, item);
        }
    }

    public static QueryTaskStatusResult.TaskItem getTaskItem(String caller) {
        return (QueryTaskStatusResult.TaskItem) read("task_" + caller);
    }

    public static void saveRingStatus(String status, String userId) {
        write("ring_status_" + userId, status);
    }

    public static void saveDiyStatus(String status, String userId) {
        write("diy_status_" + userId, status);
    }

    /**
     * Holds the scanned audio list; with persist it is also written to the folder.
     */
    public static synchronized void save(AudioInfoData data, boolean persist) {
        audioData = data;
        if (persist) {
            write(KEY_AUDIO_LIST, data);
        }
    }

    /**
     * Forgets the scanned audio list; with persist the written copy goes too.
     */
    public static synchronized void clear(boolean persist) {
        audioData = null;
        if (persist) {
            write(KEY_AUDIO_LIST, null);
        }
    }
}
