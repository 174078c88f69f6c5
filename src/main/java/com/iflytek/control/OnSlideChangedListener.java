/*
 * Callback handed the VerticalSlideLayout instance that raised the slide change.
 */
package com.iflytek.control;

/** 滑动界面切换事件接口 */
public interface OnSlideChangedListener {
	public void onSlideChanged(VerticalSlideLayout layout);
}
