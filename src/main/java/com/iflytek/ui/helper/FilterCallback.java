package com.iflytek.ui.helper;

import java.util.List;

/**
 * Callback interface for AudioInfoFilter results.
 */
public interface FilterCallback {

    /**
     * Called on the filter thread, or on the requesting thread for blank keywords. The list may be
     * the shared empty list.
     */
    void onFilterResult(List results);

}
