/*
 * Gives VerticalSlideLayout's two-view sliding a second set of hooks. The at-top, can-scroll-down
 * and keeps-touch questions go to children that implement DragTouchListener, and a change of child
 * is reported to this layout's own listener.
 */
package com.iflytek.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自制铃声界面的上下滑动布局: VerticalSlideLayout whose children answer through DragTouchListener
 * and whose changes go to an OnDiySlideChangedListener.
 */
public class DiyThemeVerticalSlideLayout extends VerticalSlideLayout {
    private OnDiySlideChangedListener diyListener;

    public DiyThemeVerticalSlideLayout(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    public void setOnDiySlideChangedListener(OnDiySlideChangedListener l) {
	diyListener = l;
    }

    @Override
    protected void notifySlideChanged() {
	if (diyListener != null) {
	    diyListener.onSlideChanged(this);
	}
    }

    @Override
    protected boolean childAtTop(View child) {
	// A child that is not a DragTouchListener counts as at its top, so a downward drag over it may
	// slide back to the first view.
	return !(child instanceof DragTouchListener) || ((DragTouchListener) child).isAtTop();
    }

    @Override
    protected boolean childCanScrollDown(View child) {
	return child instanceof DragTouchListener && ((DragTouchListener) child).canScrollDown();
    }

    @Override
    protected boolean childKeepsTouch(View child, float x, float y) {
	return child instanceof DragTouchListener && ((DragTouchListener) child).interceptTouch(x, y);
    }
}
