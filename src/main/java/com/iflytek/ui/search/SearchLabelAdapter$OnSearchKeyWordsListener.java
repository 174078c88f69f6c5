package com.iflytek.ui.search;

/**
 * Hears which keyword of a SearchLabelAdapter the user tapped.
 */
public interface SearchLabelAdapter$OnSearchKeyWordsListener
{
    void onSearchKeyWord(String keyword);
}
