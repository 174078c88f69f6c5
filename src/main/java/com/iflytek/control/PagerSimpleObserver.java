/*
 * Treats a data change and an invalidation the same way, by calling the pager's dataSetChanged.
 */
package com.iflytek.control;

import android.database.DataSetObserver;

class PagerSimpleObserver extends DataSetObserver {
    final ViewPager pager;// 界面容器

    PagerSimpleObserver(ViewPager viewPager) {
	pager = viewPager;
    }

    @Override
    public void onChanged() {
	pager.dataSetChanged();
    }

    @Override
    public void onInvalidated() {
	pager.dataSetChanged();
    }
}
