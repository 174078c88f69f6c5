/*
 * Moves the splash pager forward one page without animation, wrapping from the last page back to
 * the first. With 3 pages, item 2 goes to item 0.
 */
package com.iflytek.ui;

class SplashPageTurnTask implements Runnable {

    final SplashActivity activity;

    SplashPageTurnTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int curItem = activity.viewPager.getCurrentItem();
        if (curItem < activity.pageViews.size() - 1) {
            curItem++;
        } else {
            curItem = 0;
        }
        activity.viewPager.setCurrentItem(curItem, false);
    }
}
