/*
 * Receives AdapterPagerView selection changes and item clicks, with the view, position and id.
 */
package com.iflytek.control;

import android.view.View;

public interface ItemClickListener {
    public void onItemSelected(AdapterPagerView mPager);
    
    public void onItemClick(AdapterPagerView pager, View view,int position, long id);
}
