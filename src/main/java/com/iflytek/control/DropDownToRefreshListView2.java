/*
 * Builds the parent's list and header, then replaces the header click handler that the parent
 * constructor set with a RefreshClickListener2.
 */
package com.iflytek.control;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下拉刷新列表的第二种写法：同样的列表，头部的点击由RefreshClickListener2处理。
 */
public class DropDownToRefreshListView2 extends DropDownToRefreshListView {

    public DropDownToRefreshListView2(Context context, AttributeSet attrs) {
	super(context, attrs);
	header.setOnClickListener(new RefreshClickListener2(this));
    }
}
