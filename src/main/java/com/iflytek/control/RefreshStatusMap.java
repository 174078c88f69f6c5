/*
 * Maps DropDownToRefreshListView refresh status ordinals to case numbers 1 to 3 for int switches;
 * REFRESHING and any constant missing at run time read 0.
 */
package com.iflytek.control;

class RefreshStatusMap {
    static final int[] CASE_BY_ORDINAL = new int[DropDownToRefreshListView.RefreshStatusEnum.values().length];

    static {
	try {
	    CASE_BY_ORDINAL[DropDownToRefreshListView.RefreshStatusEnum.CLICK_TO_REFRESH.ordinal()] = 1;
	} catch (NoSuchFieldError e) {}
	try {
	    CASE_BY_ORDINAL[DropDownToRefreshListView.RefreshStatusEnum.RELEASE_TO_REFRESH.ordinal()] = 2;
	} catch (NoSuchFieldError e) {}
	try {
	    CASE_BY_ORDINAL[DropDownToRefreshListView.RefreshStatusEnum.DROP_DOWN_TO_REFRESH.ordinal()] = 3;
	} catch (NoSuchFieldError e) {}
    }
}
