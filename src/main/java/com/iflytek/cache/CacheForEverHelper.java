package com.iflytek.cache;

import android.content.Context;

import com.iflytek.http.protocol.querycategory.QueryCategoryResult;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsResult;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.revbs.QueryRevbsResult;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusResult;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.stat.ClientEndStat;
import com.iflytek.utility.PhoneNoDisturb;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The app's own persistence: objects kept across runs in the files folder "cache" of the app,
 * plus a background thread for work that should not hold up the UI. Until init has run, reads
 * give nothing and writes are dropped.
 */
public class CacheForEverHelper {

    private static final String KEY_TASK_ITEMS = "task_items";
    private static final String KEY_EVENTS = "events";
    private static final String KEY_NO_DISTURB = "no_disturb";
    private static final String KEY_CACHED_SETTING = "cached_setting";
    private static final String KEY_CHANNEL_ID = "channel_id";
    private static final String KEY_PUSH_MESSAGE = "push_message";

    private static ObjectStore store;
    private static ExecutorService executor;

    public static synchronized void init(Context context) {
        store = new ObjectStore(new File(context.getFilesDir(), "cache"));
    }

    /**
     * Runs the task on the cache's background thread, one task after another.
     */
    public static synchronized void runAsync(Runnable task) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "CacheForEverHelper");
                    t.setDaemon(true);
                    return t;
                }
            });
        }
        executor.execute(task);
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
     * Keeps a server result under its class, replacing the one kept before; the getter of that
     * class reads it back.
     */
    public static void save(Serializable result) {
        if (result != null) {
            write(result.getClass().getName(), result);
        }
    }

    public static QueryConfigsResult readQueryConfigsResult() {
        return (QueryConfigsResult) read(QueryConfigsResult.class.getName());
    }

    public static QueryRevbsResult readQueryRevbsResult() {
        return (QueryRevbsResult) read(QueryRevbsResult.class.getName());
    }

    public static QueryKeywordsResult getQueryKeywordsResult() {
        return (QueryKeywordsResult) read(QueryKeywordsResult.class.getName());
    }

    public static QueryCategoryResult getQueryCategoryResult() {
        return (QueryCategoryResult) read(QueryCategoryResult.class.getName());
    }

    /**
     * The result of the last colour-ring task submission.
     */
    public static SubmitColorringTaskResult load() {
        return (SubmitColorringTaskResult) read(SubmitColorringTaskResult.class.getName());
    }

    /**
     * Keeps a ring list under the caller's key (category and ring type).
     */
    public static void saveCache(String key, Serializable ringList) {
        write("ring_list_" + key, ringList);
    }

    /**
     * The ring list kept under the key, or null.
     */
    public static Object readCache(String key) {
        return read("ring_list_" + key);
    }

    /**
     * Keeps a task item, replacing the one with the same task id.
     */
    public static synchronized void save(QueryTaskStatusResult.TaskItem item) {
        if (item == null) {
            return;
        }
        ArrayList<QueryTaskStatusResult.TaskItem> items = loadTaskItems();
        QueryTaskStatusResult.TaskItem old = findIn(items, item.mTaskId);
        if (old != null) {
            items.remove(old);
        }
        items.add(item);
        write(KEY_TASK_ITEMS, items);
    }

    /**
     * The kept task item with the same task id as the given one, or null.
     */
    public static synchronized QueryTaskStatusResult.TaskItem findTaskItem(QueryTaskStatusResult.TaskItem item) {
        return item == null ? null : findIn(loadTaskItems(), item.mTaskId);
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<QueryTaskStatusResult.TaskItem> loadTaskItems() {
        Object items = read(KEY_TASK_ITEMS);
        return items == null ? new ArrayList<QueryTaskStatusResult.TaskItem>()
                : (ArrayList<QueryTaskStatusResult.TaskItem>) items;
    }

    private static QueryTaskStatusResult.TaskItem findIn(ArrayList<QueryTaskStatusResult.TaskItem> items, String taskId) {
        for (QueryTaskStatusResult.TaskItem it : items) {
            if (it.mTaskId != null && it.mTaskId.equals(taskId)) {
                return it;
            }
        }
        return null;
    }

    /**
     * The statistics events kept for a later upload, oldest first, or null when none are kept.
     */
    public static synchronized ArrayList loadEvents() {
        return (ArrayList) read(KEY_EVENTS);
    }

    public static synchronized void clearEvents() {
        write(KEY_EVENTS, null);
    }

    /**
     * Adds the events after those already kept.
     */
    @SuppressWarnings("unchecked")
    public static synchronized void saveEvents(ArrayList events) {
        if (events == null || events.isEmpty()) {
            return;
        }
        ArrayList kept = loadEvents();
        if (kept == null) {
            kept = new ArrayList();
        }
        kept.addAll(events);
        write(KEY_EVENTS, kept);
    }

    /**
     * The end-of-session event is kept with the pending events, so the next run uploads it.
     */
    public static void save(ClientEndStat evt) {
        if (evt != null) {
            ArrayList events = new ArrayList();
            events.add(evt);
            saveEvents(events);
        }
    }

    public static PhoneNoDisturb readNoDisturb() {
        return (PhoneNoDisturb) read(KEY_NO_DISTURB);
    }

    public static void saveNoDisturb(PhoneNoDisturb noDisturb) {
        write(KEY_NO_DISTURB, noDisturb);
    }

    /**
     * Keeps the app's cached setting; it must be Serializable to be written.
     */
    public static void saveCachedSetting(Object setting) {
        write(KEY_CACHED_SETTING, setting);
    }

    public static void savePlayCount(String userId, int count) {
        write("play_count_" + userId, Integer.valueOf(count));
    }

    /**
     * 0 when nothing is kept for this user.
     */
    public static int getPlayCount(String userId) {
        Object count = read("play_count_" + userId);
        return count == null ? 0 : ((Integer) count).intValue();
    }

    public static void saveMessageCount(String userId, int count) {
        write("message_count_" + userId, Integer.valueOf(count));
    }

    public static String getChannelId() {
        return (String) read(KEY_CHANNEL_ID);
    }

    public static void saveChannelId(String channelId) {
        write(KEY_CHANNEL_ID, channelId);
    }

    /**
     * Keeps the last push message that was opened.
     */
    public static void savePushMessage(String message) {
        write(KEY_PUSH_MESSAGE, message);
    }
}
