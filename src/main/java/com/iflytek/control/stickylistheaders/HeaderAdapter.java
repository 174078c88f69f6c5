package com.iflytek.control.stickylistheaders;

import android.widget.ListAdapter;

/**
 * An adapter of a list with sticky section headers; MyWorkAdapter's rows carry no headers of
 * their own, so it adds nothing to ListAdapter.
 */
public interface HeaderAdapter extends ListAdapter {
}
