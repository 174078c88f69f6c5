package com.iflytek.ui.search;

import android.view.View;

/**
 * A tap on a keyword view hands its current keyword to the adapter's listener.
 */
class SearchLabelAdapter$KeywordClickListener implements View.OnClickListener
{
    private final SearchLabelAdapter mAdapter;
    private String mKeyWord;

    SearchLabelAdapter$KeywordClickListener(SearchLabelAdapter adapter, String keyword)
    {
        mAdapter = adapter;
        mKeyWord = keyword;
    }

    public void setParam(String keyword)
    {
        mKeyWord = keyword;
    }

    @Override
    public void onClick(View v)
    {
        if (mAdapter.mListener != null)
        {
            mAdapter.mListener.onSearchKeyWord(mKeyWord);
        }
    }
}
