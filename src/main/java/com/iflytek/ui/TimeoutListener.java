/*
 * Callback that the application handler calls when a page's timeout message, with a code from 11
 * to 100, arrives.
 */
package com.iflytek.ui;

public interface TimeoutListener {
    void onTimeout();
}
