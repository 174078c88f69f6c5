/*
 * Runnable that reposts itself while the pager's dataChanged flag is set, and calls populate only
 * once the flag clears.
 */
package com.iflytek.control;

import android.os.Handler;

class PopulateHandler extends Handler implements Runnable {
    final AdapterPagerView pager;

    PopulateHandler(AdapterPagerView adapterPagerView) {
	pager = adapterPagerView;
    }

    public void run() {
	// 数据变化未处理完时，稍后重试
	if (pager.dataChanged)
	    post(this);
	else
	    pager.populate();
    }
}
