/*
 * Orders pager children so that non-decor views come before decor views, and views in the same
 * group by ascending childIndex; both views must carry PagerLayoutParams.
 */
package com.iflytek.control;

import android.view.View;

import java.util.Comparator;

class ViewPositionComparator implements Comparator<View> {
    @Override
    public int compare(View first, View second) {
	return compareViews(first, second);
    }
    
    
    public int compareViews(View view1, View view2) {
        PagerLayoutParams params1 = (PagerLayoutParams)view1.getLayoutParams();
        PagerLayoutParams params2 = (PagerLayoutParams)view2.getLayoutParams();
        // For example, a decor view compared with a non-decor view yields 1, so the decor view
        // sorts after it.
        return (params1.isDecor != params2.isDecor) 
        		? (params1.isDecor ? 1 : -1)
        		:(params1.childIndex - params2.childIndex);
        }
}
