/*
 * TimeoutDialog calls onTimeout after dismissing itself and passes its own tag.
 */
package com.iflytek.control;

/**
 * 超时监听
 * 
 */
public interface OnTimeoutListener {
    public abstract void onTimeout(TimeoutDialog dialog, int tag);
}
