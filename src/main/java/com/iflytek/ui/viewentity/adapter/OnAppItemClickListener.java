/*
 * Callback that receives the position and item of a clicked app list row.
 */
package com.iflytek.ui.viewentity.adapter;

import com.iflytek.http.protocol.queryapplist.AppItem;

public interface OnAppItemClickListener {

    void onClickAppItem(int position, AppItem item);
}
