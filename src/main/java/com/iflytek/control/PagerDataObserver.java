/*
 * Keeps an AdapterPagerView in step with its adapter. onChanged records the old and new counts and
 * then either restores state or saves sync state, while onInvalidated clears the count and
 * selection. Both then refresh and request layout.
 */
package com.iflytek.control;

import android.database.DataSetObserver;
import android.os.Parcelable;

class PagerDataObserver extends DataSetObserver {
    final AdapterPagerView pager;
    private Parcelable savedState = null;

    PagerDataObserver(AdapterPagerView adapterPagerView) {
	pager = adapterPagerView;
    }

    public void onChanged() {
	pager.dataChanged = true;
	pager.oldItemCount = pager.itemCount;
	pager.itemCount = pager.getAdapter().getCount();
	// State saved during invalidation is restored once, only with stable ids, and only when the
	// count goes from 0 to above 0.
	if ((pager.getAdapter().hasStableIds())
		&& (this.savedState != null) && (pager.oldItemCount == 0)
		&& (pager.itemCount > 0)) {
	    pager.onRestoreInstanceState(this.savedState);
	    this.savedState = null;
	} else {
	    pager.saveSyncState();
	}
	pager.updateAfterDataChange();
	pager.requestLayout();
    }

    public void onInvalidated() {
	pager.dataChanged = true;
	if (pager.getAdapter().hasStableIds())
	    this.savedState = pager.onSaveInstanceState();
	pager.oldItemCount = pager.itemCount;
	pager.itemCount = 0;
	pager.selectedPosition = -1;
	pager.selectedRowId = Long.MIN_VALUE;
	pager.nextSelectedPosition = -1;
	pager.nextSelectedRowId = Long.MIN_VALUE;
	pager.needSync = false;
	pager.resetState();
	pager.updateAfterDataChange();
	pager.requestLayout();
    }
}
