/*
 * Notified through onListViewAttached with the ListView once one is attached.
 */
package com.iflytek.control;

import android.widget.ListView;

public interface ListViewAttachListener {
    public void onListViewAttached(ListView lv);
}
