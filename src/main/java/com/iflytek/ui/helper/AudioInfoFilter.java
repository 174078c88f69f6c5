/*
 * Filters a list of AudioInfo items against a search keyword on a dedicated background thread and
 * reports matches through a FilterCallback. The constructor starts the thread. requestFilter
 * lazily builds a FilterHandler on that thread's looper and posts the upper-cased, trimmed keyword
 * as message 101, which the handler routes to filterAll. A blank keyword skips the thread and
 * hands back the full list synchronously on the caller's thread, so callers must accept results on
 * either thread. filterWithCache keeps a keyword-to-results map and consults it by longest cached
 * prefix.
 */
package com.iflytek.ui.helper;

import android.annotation.SuppressLint;
import android.os.HandlerThread;
import android.os.Message;

import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.TextLayoutUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Async search filter for audio info lists with prefix caching.
 */
@SuppressLint("DefaultLocale")
public class AudioInfoFilter extends HandlerThread {

    /**
     * Shared list handed back for every no-match result; all callbacks receive this same instance,
     * so receivers must not add to it.
     */
    public static final ArrayList EMPTY_RESULTS = new ArrayList();

    private final FilterCallback callback;
    private final ArrayList allItems;
    /**
     * Maps each keyword already filtered by filterWithCache to its result list; entries are only
     * added, never removed.
     */
    private HashMap cache = new HashMap();
    private FilterHandler handler;

    public AudioInfoFilter(ArrayList items, FilterCallback callback) {
        super("ContactFilter");
        allItems = items;
        this.callback = callback;
        // Starting here means getLooper in requestFilter has a looper to return; that call blocks
        // until the thread has prepared one.
        start();
    }

    final void filterWithCache(String keyword) {
        ArrayList searchSpace = allItems;
        String bestPrefix = null;
        int bestLen = 0;

        // On an exact hit the stored list is returned as is, with no rescan.
        if (cache.containsKey(keyword)) {
            List cached = (List) cache.get(keyword);
            callback.onFilterResult(cached);
        } else {
            if (!cache.isEmpty()) {
                Set keys = cache.keySet();
                // Picks the longest cached key that the keyword begins with; e.g. with "A" and
                // "AB" cached, "ABC" selects "AB".
                for (Object obj : keys) {
                    String prefix = (String) obj;
                    if (keyword.startsWith(prefix)) {
                        int prefixLen = prefix.length();
                        if (prefixLen > bestLen) {
                            bestPrefix = prefix;
                            bestLen = prefixLen;
                        }
                    }
                }
                if (bestPrefix != null) {
                    searchSpace = (ArrayList) cache.get(bestPrefix);
                }
            }

            // An empty list for the best prefix records the longer keyword as empty without
            // scanning; otherwise the scan below walks allItems.
            if (searchSpace.isEmpty()) {
                cache.put(keyword, EMPTY_RESULTS);
                callback.onFilterResult(EMPTY_RESULTS);
            } else {
                ArrayList matches = new ArrayList();
                for (Object obj : allItems) {
                    AudioInfo info = (AudioInfo) obj;
                    if (matches(info, keyword)) {
                        matches.add(info);
                    }
                }
                if (matches.isEmpty()) {
                    cache.put(keyword, EMPTY_RESULTS);
                    callback.onFilterResult(EMPTY_RESULTS);
                } else {
                    cache.put(keyword, matches);
                    callback.onFilterResult(matches);
                }
            }
        }
    }

    final void filterAll(String keyword) {
        if (allItems.isEmpty() || TextLayoutUtils.isBlank(keyword)) {
            callback.onFilterResult(EMPTY_RESULTS);
            return;
        }
        List matches = new ArrayList();
        for (Object obj : allItems) {
            AudioInfo info = (AudioInfo) obj;
            if (matches(info, keyword)) {
                matches.add(info);
            }
        }
        if (matches.isEmpty()) {
            callback.onFilterResult(EMPTY_RESULTS);
        } else {
            callback.onFilterResult(matches);
        }
    }

    public void requestFilter(String keyword) {
        if (handler == null) {
            // Built on the first request with this thread's looper, so handleMessage and the
            // filtering run on the filter thread.
            handler = new FilterHandler(this, getLooper());
        }
        if (TextLayoutUtils.isBlank(keyword)) {
            callback.onFilterResult(allItems);
        } else {
            // Upper-casing uses the default locale, and trimming after the blank check keeps
            // surrounding spaces out of the filter.
            String normalized = keyword.toUpperCase().trim();
            Message msg = handler.obtainMessage(101, normalized);
            handler.sendMessage(msg);
        }
    }

    /**
     * Null entries never match; otherwise the item decides through isMatch with the normalized
     * keyword.
     */
    protected boolean matches(AudioInfo info, String filter) {
        if (info == null) {
            return false;
        }
        return info.isMatch(filter);
    }

}
