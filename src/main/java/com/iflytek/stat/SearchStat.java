/*
 * Records an action on a search result as a "search" event. At construction it copies the searched
 * word out of the search result and the ring's title out of the item, so the event keeps only
 * strings and not the result objects.
 */
package com.iflytek.stat;

import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult.RingResItem;
import com.iflytek.http.protocol.searchringandsuit.SearchRingAndSuitResult;

/**
 * An action on a ring in the search results, with the searched word.
 */
public class SearchStat extends StatEvent {

    private static final long serialVersionUID = 1L;

    final String keyword;
    final String key;
    final String displayName;
    final String ring;
    final String searchId;
    final String piwikId;

    public SearchStat(SearchRingAndSuitResult data, String key, String displayName, RingResItem item,
            String searchId, String piwikId) {
        super("search");
        // A null search result leaves keyword null, and a null item leaves ring null, instead of
        // throwing.
        this.keyword = data == null ? null : data.mKeyWord;
        this.key = key;
        this.displayName = displayName;
        this.ring = item == null ? null : item.getTitle();
        this.searchId = searchId;
        this.piwikId = piwikId;
    }

    @Override
    String[] fields() {
        return new String[] {"keyword", keyword, "key", key, "displayname", displayName, "ring", ring,
                "searchid", searchId, "piwikid", piwikId};
    }
}
