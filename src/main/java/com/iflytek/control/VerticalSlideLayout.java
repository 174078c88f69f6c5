/*
 * Stacks its children one view-height apart and moves between them by scrolling the whole group
 * vertically. onInterceptTouchEvent uses the child hooks to decide whether a vertical drag belongs
 * to the layout. Once it does, onTouchEvent follows the finger, and on release it picks a target
 * from fling speed or drag distance and calls slideTo. slideTo starts the Scroller, which
 * computeScroll advances each frame. currentIndex records which child shows, and onLayout restores
 * the scroll from it when no slide is running.
 */
package com.iflytek.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 上下滑动切换的两屏布局: each child fills the layout, the second below the first. Dragging up at
 * the end of the first view (or down at the top of the second) slides to the other one; the
 * children say through SlideTouchListener when they can still scroll themselves.
 */
public class VerticalSlideLayout extends ViewGroup {
    private final Scroller scroller;
    private final int touchSlop;
    private final int minFling;
    private VelocityTracker velocity;
    /**
     * downX and downY mark where the gesture began and drive the intercept test. lastY is the
     * previous y, used for step-by-step scrolling.
     */
    private float downX, downY, lastY;
    private boolean dragging;
    /**
     * slideTo sets this as its animation starts, not when it ends.
     */
    int currentIndex;
    private OnSlideChangedListener listener;

    public VerticalSlideLayout(Context context, AttributeSet attrs) {
	super(context, attrs);
	scroller = new Scroller(context);
	ViewConfiguration config = ViewConfiguration.get(context);
	touchSlop = config.getScaledTouchSlop();
	minFling = config.getScaledMinimumFlingVelocity();
    }

    public void setOnSlideChangedListener(OnSlideChangedListener l) {
	listener = l;
    }

    /** 当前显示的子视图序号 (0 or 1) */
    public int getCurrentIndex() {
	return currentIndex;
    }

    protected void notifySlideChanged() {
	if (listener != null) {
	    listener.onSlideChanged(this);
	}
    }

    /** A child that is no SlideTouchListener counts as fixed: at its top and at its end. */
    protected boolean childAtTop(View child) {
	return !(child instanceof SlideTouchListener) || ((SlideTouchListener) child).isAtTop();
    }

    protected boolean childCanScrollDown(View child) {
	return child instanceof SlideTouchListener && ((SlideTouchListener) child).canScrollDown();
    }

    protected boolean childKeepsTouch(View child, float x, float y) {
	return child instanceof SlideTouchListener
		&& ((SlideTouchListener) child).interceptTouch(x, y);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	// Every child is forced to exactly this layout's size, so each one fills the view.
	measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
		MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
	int h = b - t;
	for (int i = 0; i < getChildCount(); i++) {
	    getChildAt(i).layout(0, i * h, r - l, (i + 1) * h);
	}
	// While a slide runs, its frames own the scroll. Otherwise the scroll snaps to the current
	// child; for example, index 1 with height 800 gives scrollY 800.
	if (scroller.isFinished()) {
	    scrollTo(0, currentIndex * h);
	}
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
	switch (ev.getAction()) {
	case MotionEvent.ACTION_DOWN:
	    downX = ev.getX();
	    downY = lastY = ev.getY();
	    // A down during a running slide takes the gesture at once, so the finger can catch the
	    // moving page.
	    dragging = !scroller.isFinished();
	    break;
	case MotionEvent.ACTION_MOVE:
	    float dy = ev.getY() - downY;
	    View current = getChildAt(currentIndex);
	    // The touch stays with the child when the move is under the slop, is more horizontal than
	    // vertical, or the child claims the start point.
	    if (current == null || Math.abs(dy) < touchSlop
		    || Math.abs(dy) < Math.abs(ev.getX() - downX)
		    || childKeepsTouch(current, downX, downY)) {
		break;
	    }
	    // An upward drag (dy<0) leaves for the next child only when the current one cannot scroll
	    // further down. A downward drag returns to the previous child only when the current one is
	    // at its top.
	    if (dy < 0 && currentIndex < getChildCount() - 1 && !childCanScrollDown(current)
		    || dy > 0 && currentIndex > 0 && childAtTop(current)) {
		dragging = true;
		// lastY restarts at the interception point so the page does not jump by the slop distance.
		lastY = ev.getY();
	    }
	    break;
	default:
	    // Up and cancel end any drag.
	    dragging = false;
	    break;
	}
	return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
	if (velocity == null) {
	    velocity = VelocityTracker.obtain();
	}
	velocity.addMovement(ev);
	switch (ev.getAction()) {
	case MotionEvent.ACTION_DOWN:
	    scroller.forceFinished(true);
	    lastY = ev.getY();
	    return true;
	case MotionEvent.ACTION_MOVE:
	    // The scroll is kept between the first child's top and the last child's top, that is, 0 to
	    // (count-1)*height.
	    int max = (getChildCount() - 1) * getHeight();
	    // lastY minus y is positive when the finger moves up, which scrolls toward the next child.
	    int y = getScrollY() + (int) (lastY - ev.getY());
	    scrollTo(0, Math.max(0, Math.min(y, max)));
	    lastY = ev.getY();
	    return true;
	case MotionEvent.ACTION_UP:
	case MotionEvent.ACTION_CANCEL:
	    // Velocity is in pixels per second, and a negative vy is an upward fling.
	    velocity.computeCurrentVelocity(1000);
	    float vy = velocity.getYVelocity();
	    velocity.recycle();
	    velocity = null;
	    int target = currentIndex;
	    // A fling, or a drag past a third of the height, reaches the other view.
	    int moved = getScrollY() - currentIndex * getHeight();
	    // Example: with height 900, index 0 and scrollY 320, moved is 320, which is over 300, so
	    // the target becomes 1.
	    if (vy < -minFling || moved > getHeight() / 3) {
		target = currentIndex + 1;
	    } else if (vy > minFling || moved < -getHeight() / 3) {
		target = currentIndex - 1;
	    }
	    // Clamping makes a fling past either end settle back on the end child.
	    slideTo(Math.max(0, Math.min(target, getChildCount() - 1)));
	    dragging = false;
	    return true;
	}
	return true;
    }

    /** 滑到指定子视图 */
    public void slideTo(int index) {
	int dy = index * getHeight() - getScrollY();
	// Duration is the distance in px plus 100 ms, capped at 600 ms; a 300px gap takes 400 ms.
	scroller.startScroll(0, getScrollY(), 0, dy, Math.min(600, Math.abs(dy) + 100));
	invalidate();
	// The index and listener change at the start of the animation, so listeners see the new index
	// while the page is still moving.
	if (index != currentIndex) {
	    currentIndex = index;
	    notifySlideChanged();
	}
    }

    @Override
    public void computeScroll() {
	if (scroller.computeScrollOffset()) {
	    // Each frame applies the Scroller's next y and posts another redraw until the slide ends.
	    scrollTo(0, scroller.getCurrY());
	    postInvalidate();
	}
    }
}
