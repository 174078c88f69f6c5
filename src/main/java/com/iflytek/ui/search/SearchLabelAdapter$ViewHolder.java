package com.iflytek.ui.search;

import android.widget.TextView;

/**
 * The two keyword views of one search_label_item row.
 */
class SearchLabelAdapter$ViewHolder
{
    TextView mKeyWordTv1;
    TextView mKeyWordTv2;
}
