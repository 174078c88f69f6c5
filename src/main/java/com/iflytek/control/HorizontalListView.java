/*
 * Lays out one child per adapter item from left to right and scrolls the whole group with
 * scrollTo, with no view recycling. Any adapter change rebuilds all children through reset().
 * onMeasure and onLayout then size and place them, and clamp keeps each scroll position between 0
 * and maxScroll. Touches go to a GestureDetector: drags move scrollX directly, flings hand the
 * velocity to the Scroller, and computeScroll applies the Scroller's positions frame by frame.
 */
package com.iflytek.control;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表: the adapter's items side by side, dragged or flung sideways; a tap on an item goes to
 * the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    private final GestureDetector gestures;
    private final android.widget.Scroller scroller;
    /**
     * This observer is registered only on the current adapter, and both callbacks rebuild every
     * child, discarding the old ones.
     */
    private final DataSetObserver observer = new DataSetObserver() {
	@Override
	public void onChanged() {
	    reset();
	}

	@Override
	public void onInvalidated() {
	    reset();
	}
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
	super(context, attrs);
	scroller = new android.widget.Scroller(context);
	gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
	    @Override
	    public boolean onDown(MotionEvent e) {
		// A new touch stops any running fling so the row stays under the finger.
		scroller.forceFinished(true);
		return true;
	    }

	    @Override
	    public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
		// dx is the distance since the last scroll event and is positive when the finger moves
		// left, so adding it to scrollX moves the content with the finger.
		scrollTo(clamp(getScrollX() + (int) dx), 0);
		return true;
	    }

	    @Override
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
		// The velocity is negated because scrollX grows as content moves left. The fling range is
		// 0 to maxScroll on x and fixed at 0 on y.
		scroller.fling(getScrollX(), 0, (int) -vx, 0, 0, maxScroll(), 0, 0);
		invalidate();
		return true;
	    }

	    @Override
	    public boolean onSingleTapUp(MotionEvent e) {
		Rect r = new Rect();
		for (int i = 0; i < getChildCount(); i++) {
		    View child = getChildAt(i);
		    child.getHitRect(r);
		    // Hit rects are in content coordinates, so the tap's x is shifted by scrollX. For
		    // example, a tap at 50 with scrollX 300 hits the child covering x 350.
		    if (r.contains((int) e.getX() + getScrollX(), (int) e.getY())) {
			performItemClick(child, i, adapter.getItemId(i));
			return true;
		    }
		}
		return false;
	    }
	});
    }

    @Override
    public ListAdapter getAdapter() {
	return adapter;
    }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
	if (adapter != null) {
	    // Unregistering first keeps the old adapter's changes from rebuilding this list.
	    adapter.unregisterDataSetObserver(observer);
	}
	adapter = newAdapter;
	if (adapter != null) {
	    adapter.registerDataSetObserver(observer);
	}
	reset();
    }

    @Override
    public View getSelectedView() {
	return null;
    }

    @Override
    public void setSelection(int position) {
	// The child index equals the adapter position because reset adds exactly one child per item,
	// in order.
	if (position >= 0 && position < getChildCount()) {
	    scrollTo(clamp(getChildAt(position).getLeft()), 0);
	}
    }

    private void reset() {
	removeAllViewsInLayout();
	if (adapter != null) {
	    for (int i = 0; i < adapter.getCount(); i++) {
		// Each view is created fresh with no convertView to reuse.
		View child = adapter.getView(i, null, this);
		LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
		    // Items without layout params take their own width and the full height.
		    lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, -1, lp, true);
	    }
	}
	requestLayout();
	invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	// Children measure against the height inside the padding. Their width is their own unless the
	// params fix it.
	int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
	for (int i = 0; i < getChildCount(); i++) {
	    View child = getChildAt(i);
	    LayoutParams lp = child.getLayoutParams();
	    int ws = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
		    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
	    int hs = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
		    : MeasureSpec.makeMeasureSpec(height, lp.height == LayoutParams.MATCH_PARENT
			    ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
	    child.measure(ws, hs);
	}
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
	int left = getPaddingLeft();
	int top = getPaddingTop();
	for (int i = 0; i < getChildCount(); i++) {
	    View child = getChildAt(i);
	    child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
	    left += child.getMeasuredWidth();
	}
	// Re-clamps after layout because the content may now end before the old scroll position.
	scrollTo(clamp(getScrollX()), 0);
    }

    private int maxScroll() {
	int count = getChildCount();
	// Content ends at the last child's right edge plus the right padding. With no children,
	// maxScroll is 0.
	int contentRight = count == 0 ? 0 : getChildAt(count - 1).getRight() + getPaddingRight();
	return Math.max(0, contentRight - getWidth());
    }

    private int clamp(int x) {
	return Math.max(0, Math.min(x, maxScroll()));
    }

    @Override
    public void computeScroll() {
	if (scroller.computeScrollOffset()) {
	    // Each frame applies the Scroller's next x, clamped, and posts another redraw until the
	    // fling ends.
	    scrollTo(clamp(scroller.getCurrX()), 0);
	    postInvalidate();
	}
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
	// Every event reaches the gestures once: drags scroll the row, taps click an item.
	boolean handled = super.dispatchTouchEvent(ev);
	return gestures.onTouchEvent(ev) || handled;
    }
}
