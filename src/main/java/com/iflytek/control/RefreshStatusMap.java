package com.iflytek.control;

class RefreshStatusMap {
    /**
     * Case numbers 1 to 3 by RefreshStatusEnum ordinal; REFRESHING stays 0. Each try tolerates a
     * constant absent at runtime.
     */
    static final int[] $SwitchMap$com$iflytek$control$DropDownToRefreshListView$RefreshStatusEnum = new int[DropDownToRefreshListView.RefreshStatusEnum.values().length];

    static {
	try {
	    $SwitchMap$com$iflytek$control$DropDownToRefreshListView$RefreshStatusEnum[DropDownToRefreshListView.RefreshStatusEnum.CLICK_TO_REFRESH.ordinal()] = 1;
	} catch (NoSuchFieldError e) {}
	try {
	    $SwitchMap$com$iflytek$control$DropDownToRefreshListView$RefreshStatusEnum[DropDownToRefreshListView.RefreshStatusEnum.RELEASE_TO_REFRESH.ordinal()] = 2;
	} catch (NoSuchFieldError e) {}
	try {
	    $SwitchMap$com$iflytek$control$DropDownToRefreshListView$RefreshStatusEnum[DropDownToRefreshListView.RefreshStatusEnum.DROP_DOWN_TO_REFRESH.ordinal()] = 3;
	} catch (NoSuchFieldError e) {}
    }
}
