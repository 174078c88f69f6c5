/*
 * Callback that takes the old and the new PagerAdapter in one adapter-change notification.
 */
package com.iflytek.control;

interface OnAdapterChangeListener {
    public void onAdapterChanged(PagerAdapter oldAdapter,
	    PagerAdapter newAdapter);
}
