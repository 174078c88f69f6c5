/*
 * Lays adapter pages out side by side by their summed page widths and moves between them by
 * scrolling this view, so a page's place is its offset times the client width. setAdapter,
 * setCurrentItemInternal and dataSetChanged rebuild pages through populate, which keeps the items
 * list and the children in step with the adapter inside one startUpdate/finishUpdate batch. Touch
 * handling drags the scroll position and, on release, picks a target page that the Scroller
 * animates to. computeScroll feeds each animation frame back through scrollTo, and onScrollChanged
 * turns the scroll into listener progress, transformer positions and decor shifts. Saved state
 * waits in the restored fields while no adapter is set.
 */
package com.iflytek.control;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 分页容器: pages from a PagerAdapter side by side, swiped one at a time. The adapter makes the
 * current page and one on each side; pages report through OnPageChangeListener and may be
 * transformed while they scroll. Children whose class is a PagerDecor are decor: they stay put at
 * their layout_gravity edge and take that room from the pages.
 */
public class ViewPager extends ViewGroup {
    static final int[] layoutAttrs = { android.R.attr.layout_gravity };
    /**
     * Values getItemPosition may return: keep the page where it is, or drop it.
     */
    private static final int POSITION_UNCHANGED = -1;
    private static final int POSITION_NONE = -2;
    /**
     * Scroll states passed to onPageScrollStateChanged; they change only through setScrollState.
     */
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    /**
     * Made pages; after populate these are at most the current one and one on each side.
     */
    private final ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
    private final ItemOrderComparator itemOrder = new ItemOrderComparator();
    private final ViewPositionComparator drawOrder = new ViewPositionComparator();
    /**
     * Scratch list that getChildDrawingOrder clears and refills on each call.
     */
    private final ArrayList<View> drawingOrderedChildren = new ArrayList<View>();
    private final Scroller scroller;
    private final int touchSlop;
    private final int minFling;
    private PagerAdapter adapter;
    private PagerSimpleObserver observer;
    private int curItem;
    private int scrollState = SCROLL_STATE_IDLE;
    private OnPageChangeListener pageChangeListener;
    private OnAdapterChangeListener adapterChangeListener;
    private PageTransformer pageTransformer;
    private boolean reverseDrawingOrder;
    /**
     * Position from onRestoreInstanceState, kept until an adapter arrives; -1 means nothing is
     * pending.
     */
    private int restoredCurItem = -1;
    private Parcelable restoredAdapterState;
    private ClassLoader restoredLoader;
    /**
     * Touch points of the gesture: downX and downY come from the down event for slop checks, and
     * lastX comes from the previous move for step-by-step scrolling.
     */
    private float downX, downY, lastX;
    private boolean dragging;
    private VelocityTracker velocity;

    public ViewPager(Context context) {
	this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
	super(context, attrs);
	scroller = new Scroller(context, new QuinticInterpolator());
	ViewConfiguration config = ViewConfiguration.get(context);
	touchSlop = config.getScaledPagingTouchSlop();
	minFling = config.getScaledMinimumFlingVelocity();
	setWillNotDraw(false);
    }

    public void setAdapter(PagerAdapter newAdapter) {
	PagerAdapter old = adapter;
	if (old != null) {
	    // The old adapter is detached first so its change notices no longer reach this pager while
	    // its pages are torn down.
	    old.unregisterDataSetObserver(observer);
	    // Every made page is destroyed inside one update batch.
	    old.startUpdate(this);
	    for (ItemInfo ii : items) {
		old.destroyItem(this, ii.position, ii.item);
	    }
	    old.finishUpdate(this);
	    items.clear();
	    // Walks back to front so removals don't shift the indices still to visit; decor children
	    // stay.
	    for (int i = getChildCount() - 1; i >= 0; i--) {
		if (!((PagerLayoutParams) getChildAt(i).getLayoutParams()).isDecor) {
		    removeViewAt(i);
		}
	    }
	    curItem = 0;
	    scrollTo(0, 0);
	}
	adapter = newAdapter;
	if (adapter != null) {
	    if (observer == null) {
		observer = new PagerSimpleObserver(this);
	    }
	    adapter.registerDataSetObserver(observer);
	    // State restored before an adapter existed is applied to this one and jumps straight to
	    // the saved page; otherwise the pages around the current one are made.
	    if (restoredCurItem >= 0) {
		adapter.restoreState(restoredAdapterState, restoredLoader);
		setCurrentItemInternal(restoredCurItem, false, true);
		restoredCurItem = -1;
		restoredAdapterState = null;
		restoredLoader = null;
	    } else {
		populate();
	    }
	}
	// Fires only for a real change; setting the same adapter again, or null over null, stays
	// silent.
	if (adapterChangeListener != null && old != newAdapter) {
	    adapterChangeListener.onAdapterChanged(old, newAdapter);
	}
	requestLayout();
    }

    public PagerAdapter getAdapter() {
	return adapter;
    }

    void setOnAdapterChangeListener(OnAdapterChangeListener listener) {
	adapterChangeListener = listener;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
	pageChangeListener = listener;
    }

    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
	pageTransformer = transformer;
	this.reverseDrawingOrder = reverseDrawingOrder;
	// getChildDrawingOrder is consulted only while a transformer is set.
	setChildrenDrawingOrderEnabled(transformer != null);
	populate();
    }

    public int getCurrentItem() {
	return curItem;
    }

    public void setCurrentItem(int item) {
	setCurrentItemInternal(item, true, false);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
	setCurrentItemInternal(item, smoothScroll, false);
    }

    /**
     * Central page switch used by the public setters, drags, data changes and restore. always
     * forces the rebuild and scroll even for the current item, which snap-back and restore need;
     * an empty items list forces it too.
     */
    void setCurrentItemInternal(int item, boolean smooth, boolean always) {
	if (adapter == null || adapter.getCount() <= 0) {
	    return;
	}
	// Clamps into range: with 5 pages, 9 becomes 4 and -3 becomes 0.
	item = Math.max(0, Math.min(item, adapter.getCount() - 1));
	if (!always && item == curItem && !items.isEmpty()) {
	    return;
	}
	// Computed before curItem changes, so onPageSelected fires only for a real move.
	boolean selected = item != curItem;
	curItem = item;
	populate();
	// The target scroll is the page's summed offset in pixels: with a client width of 1000 and
	// page widths 1, 1 and 0.5, item 3 lands at 2500.
	int destX = (int) (clientWidth() * offsetOf(item));
	// Animating needs a laid-out view; before the first layout the pager jumps, and onLayout later
	// rescrolls to the same page.
	if (smooth && getWidth() > 0) {
	    int dx = destX - getScrollX();
	    // Duration grows with the distance in client widths and is capped: half a page on a 1000
	    // px client gives 100 + 200 = 300 ms, and two pages would give 900, which becomes 600.
	    scroller.startScroll(getScrollX(), 0, dx, 0,
		    Math.min(600, 100 + 400 * Math.abs(dx) / Math.max(1, clientWidth())));
	    // A zero distance has nothing to animate, so the state goes straight to idle.
	    setScrollState(dx == 0 ? SCROLL_STATE_IDLE : SCROLL_STATE_SETTLING);
	    postInvalidateOnAnimation();
	} else {
	    // Any running animation is stopped first so computeScroll cannot pull the position back.
	    scroller.forceFinished(true);
	    scrollTo(destX, 0);
	    setScrollState(SCROLL_STATE_IDLE);
	}
	if (selected && pageChangeListener != null) {
	    pageChangeListener.onPageSelected(item);
	}
    }

    /** Pages before position laid end to end, in page widths. */
    private float offsetOf(int position) {
	// Asks the adapter for every earlier width on each call; widths 1, 0.5 and 1 give item 3 an
	// offset of 2.5.
	float offset = 0;
	for (int i = 0; i < position; i++) {
	    offset += adapter.getPageWidth(i);
	}
	return offset;
    }

    private int clientWidth() {
	// Room left for pages after padding and left or right decors; top and bottom decors don't
	// reduce it. The result is clamped at 0 so small views never report a negative width.
	int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
	for (int i = 0; i < getChildCount(); i++) {
	    PagerLayoutParams lp = (PagerLayoutParams) getChildAt(i).getLayoutParams();
	    int hgrav = lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
	    if (lp.isDecor && (hgrav == Gravity.LEFT || hgrav == Gravity.RIGHT)) {
		w -= getChildAt(i).getMeasuredWidth();
	    }
	}
	return Math.max(0, w);
    }

    /** Keeps the current page and its neighbours made, the rest destroyed. */
    void populate() {
	if (adapter == null) {
	    return;
	}
	int count = adapter.getCount();
	// Window of positions to keep: item 0 of 5 keeps 0..1 and item 2 keeps 1..3; with no pages,
	// end is -1 and nothing is made.
	int start = Math.max(0, curItem - 1);
	int end = Math.min(count - 1, curItem + 1);
	adapter.startUpdate(this);
	// Pages outside the window go first, walking backward so removals don't skip entries.
	for (int i = items.size() - 1; i >= 0; i--) {
	    ItemInfo ii = items.get(i);
	    if (ii.position < start || ii.position > end) {
		items.remove(i);
		adapter.destroyItem(this, ii.position, ii.item);
	    }
	}
	for (int pos = start; pos <= end; pos++) {
	    if (infoForPosition(pos) == null) {
		ItemInfo ii = new ItemInfo();
		ii.position = pos;
		ii.item = adapter.instantiateItem(this, pos);
		items.add(ii);
	    }
	}
	// Widths and offsets are recomputed for every page, since a data change may have moved pages
	// to new positions.
	Collections.sort(items, itemOrder);
	for (ItemInfo ii : items) {
	    ii.widthFactor = adapter.getPageWidth(ii.position);
	    ii.offset = offsetOf(ii.position);
	}
	ItemInfo current = infoForPosition(curItem);
	// The adapter is told the current page before the batch ends; the object is null if that
	// position has no page.
	adapter.setPrimaryItem(this, curItem, current != null ? current.item : null);
	adapter.finishUpdate(this);
	// Children are matched to items through isViewFromObject, and only those matches get their
	// position and width copied; needsMeasure marks pages whose width changed.
	for (int i = 0; i < getChildCount(); i++) {
	    View child = getChildAt(i);
	    PagerLayoutParams lp = (PagerLayoutParams) child.getLayoutParams();
	    ItemInfo ii = infoForChild(child);
	    if (!lp.isDecor && ii != null) {
		lp.position = ii.position;
		lp.childIndex = ii.position;
		lp.needsMeasure = lp.widthFactor != ii.widthFactor;
		lp.widthFactor = ii.widthFactor;
	    }
	}
	requestLayout();
    }

    private ItemInfo infoForPosition(int position) {
	for (ItemInfo ii : items) {
	    if (ii.position == position) {
		return ii;
	    }
	}
	return null;
    }

    private ItemInfo infoForChild(View child) {
	for (ItemInfo ii : items) {
	    if (adapter.isViewFromObject(child, ii.item)) {
		return ii;
	    }
	}
	return null;
    }

    /** 数据变化: pages move to their new positions or go; the current page follows its item. */
    void dataSetChanged() {
	// Expects an adapter to be set. needPopulate starts true when fewer pages exist than the
	// window wants, for example 2 made pages after the count grew to 10.
	int count = adapter.getCount();
	boolean needPopulate = items.size() < Math.min(count, 3);
	int newCurItem = curItem;
	adapter.startUpdate(this);
	for (int i = items.size() - 1; i >= 0; i--) {
	    ItemInfo ii = items.get(i);
	    // Each page asks the adapter where its object now lives; unchanged pages are skipped and
	    // don't force a rebuild.
	    int newPos = adapter.getItemPosition(ii.item);
	    if (newPos == POSITION_UNCHANGED) {
		continue;
	    }
	    if (newPos == POSITION_NONE) {
		items.remove(i);
		adapter.destroyItem(this, ii.position, ii.item);
		// If the removed page was current, the index stays but is clamped to the new count:
		// current 4 with 3 items left becomes 2.
		if (curItem == ii.position) {
		    newCurItem = Math.max(0, Math.min(curItem, count - 1));
		}
	    } else if (newPos != ii.position) {
		// A moved current page carries the selection with it: a current item moving from 4 to 6
		// makes 6 current.
		if (ii.position == curItem) {
		    newCurItem = newPos;
		}
		ii.position = newPos;
	    }
	    needPopulate = true;
	}
	adapter.finishUpdate(this);
	// Resorts after the positions changed; setCurrentItemInternal then rebuilds the window around
	// the new current item with always set.
	Collections.sort(items, itemOrder);
	if (needPopulate) {
	    setCurrentItemInternal(newCurItem, false, true);
	}
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
	if (!checkLayoutParams(params)) {
	    params = generateLayoutParams(params);
	}
	((PagerLayoutParams) params).isDecor |= child instanceof PagerDecor;
	super.addView(child, index, params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	// Takes the size the parent offers; getDefaultSize gives 0 under an unspecified spec.
	setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
	int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
	// Decors are measured first, and each shrinks the space left for pages: a top or bottom decor
	// by its height at full width, any other by its width at full height.
	for (int i = 0; i < getChildCount(); i++) {
	    View child = getChildAt(i);
	    PagerLayoutParams lp = (PagerLayoutParams) child.getLayoutParams();
	    if (child.getVisibility() == GONE || !lp.isDecor) {
		continue;
	    }
	    int vgrav = lp.gravity & Gravity.VERTICAL_GRAVITY_MASK;
	    boolean vertical = vgrav == Gravity.TOP || vgrav == Gravity.BOTTOM;
	    child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), 0,
		    vertical ? LayoutParams.MATCH_PARENT : lp.width),
		    getChildMeasureSpec(MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY), 0,
			    vertical ? lp.height : LayoutParams.MATCH_PARENT));
	    if (vertical) {
		height -= child.getMeasuredHeight();
	    } else {
		width -= child.getMeasuredWidth();
	    }
	}
	// Pages then get exactly the remaining width times widthFactor, with a factor of 0 or below
	// counting as 1: 1000 px at 0.5 gives 500.
	for (int i = 0; i < getChildCount(); i++) {
	    View child = getChildAt(i);
	    PagerLayoutParams lp = (PagerLayoutParams) child.getLayoutParams();
	    if (child.getVisibility() != GONE && !lp.isDecor) {
		float factor = lp.widthFactor > 0 ? lp.widthFactor : 1f;
		child.measure(MeasureSpec.makeMeasureSpec((int) (width * factor), MeasureSpec.EXACTLY),
			MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		lp.needsMeasure = false;
	    }
	}
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
	int w = r - l, h = b - t;
	int padLeft = getPaddingLeft(), padTop = getPaddingTop();
	int padRight = getPaddingRight(), padBottom = getPaddingBottom();
	// Decors stack inward from their edge: each left one pushes padLeft to the right and each
	// right one grows padRight, so the next decor at that edge sits beside it.
	for (int i = 0; i < getChildCount(); i++) {
	    View child = getChildAt(i);
	    PagerLayoutParams lp = (PagerLayoutParams) child.getLayoutParams();
	    if (!lp.isDecor || child.getVisibility() == GONE) {
		continue;
	    }
	    int cw = child.getMeasuredWidth(), ch = child.getMeasuredHeight();
	    int x = padLeft, y = padTop;
	    switch (lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
	    case Gravity.LEFT:
		padLeft += cw;
		break;
	    case Gravity.RIGHT:
		x = w - padRight - cw;
		padRight += cw;
		break;
	    case Gravity.CENTER_HORIZONTAL:
		x = Math.max((w - cw) / 2, padLeft);
		break;
	    }
	    switch (lp.gravity & Gravity.VERTICAL_GRAVITY_MASK) {
	    case Gravity.TOP:
		padTop += ch;
		break;
	    case Gravity.BOTTOM:
		y = h - padBottom - ch;
		padBottom += ch;
		break;
	    case Gravity.CENTER_VERTICAL:
		y = Math.max((h - ch) / 2, padTop);
		break;
	    }
	    // Shifted by the current scroll so the decor lands on screen; onScrollChanged keeps it
	    // there afterwards.
	    x += getScrollX();
	    child.layout(x, y, x + cw, y + ch);
	}
	// Pages sit at their offset from the inner left edge in client widths, so with a 1000 px
	// client, offset 2 lands 2000 px right of padLeft.
	int clientWidth = w - padLeft - padRight;
	for (int i = 0; i < getChildCount(); i++) {
	    View child = getChildAt(i);
	    PagerLayoutParams lp = (PagerLayoutParams) child.getLayoutParams();
	    ItemInfo ii;
	    if (lp.isDecor || child.getVisibility() == GONE || (ii = infoForChild(child)) == null) {
		continue;
	    }
	    int left = padLeft + (int) (clientWidth * ii.offset);
	    child.layout(left, padTop, left + child.getMeasuredWidth(), padTop + child.getMeasuredHeight());
	}
	// When idle, realigns the scroll to the current page after any size change, including a jump
	// made before the first layout.
	if (scroller.isFinished() && !dragging && adapter != null) {
	    scrollTo((int) (clientWidth * offsetOf(curItem)), 0);
	}
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
	super.onScrollChanged(l, t, oldl, oldt);
	// Decors move by the scroll delta, which cancels the scroll and keeps them fixed on screen.
	for (int i = 0; i < getChildCount(); i++) {
	    View child = getChildAt(i);
	    if (((PagerLayoutParams) child.getLayoutParams()).isDecor) {
		child.offsetLeftAndRight(l - oldl);
	    }
	}
	int width = clientWidth();
	if (width <= 0 || items.isEmpty()) {
	    return;
	}
	// Takes the last page in the list whose left edge is at or before the scroll, then the
	// fraction scrolled into it: with a 1000 px client, pages at 0, 1 and 2, and a scroll of 1300,
	// this gives page 1 at 0.3 and 300 px.
	ItemInfo at = items.get(0);
	for (ItemInfo ii : items) {
	    if (ii.offset * width <= l) {
		at = ii;
	    }
	}
	int pagePx = (int) (at.widthFactor * width);
	int offsetPx = l - (int) (at.offset * width);
	if (pageChangeListener != null) {
	    pageChangeListener.onPageScrolled(at.position, pagePx > 0 ? (float) offsetPx / pagePx : 0,
		    offsetPx);
	}
	// Each page's transform position is its left edge relative to the scroll in client widths:
	// with a scroll of 1300, a page at 2000 gets 0.7 and one at 1000 gets -0.3.
	if (pageTransformer != null) {
	    for (int i = 0; i < getChildCount(); i++) {
		View child = getChildAt(i);
		if (!((PagerLayoutParams) child.getLayoutParams()).isDecor) {
		    pageTransformer.transformPage(child,
			    (float) (child.getLeft() - getPaddingLeft() - l) / width);
		}
	    }
	}
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
	// Called once per drawn child, so the sorted list is rebuilt each time; the reverse flag reads
	// it from the end.
	drawingOrderedChildren.clear();
	for (int c = 0; c < childCount; c++) {
	    drawingOrderedChildren.add(getChildAt(c));
	}
	Collections.sort(drawingOrderedChildren, drawOrder);
	int index = reverseDrawingOrder ? childCount - 1 - i : i;
	return indexOfChild(drawingOrderedChildren.get(index));
    }

    private void setScrollState(int state) {
	// Listeners hear only real transitions, never the same state twice.
	if (scrollState != state) {
	    scrollState = state;
	    if (pageChangeListener != null) {
		pageChangeListener.onPageScrollStateChanged(state);
	    }
	}
    }

    @Override
    public void computeScroll() {
	// Each animation frame scrolls to the Scroller's position and asks for another frame; the
	// first call after the animation ends moves settling to idle.
	if (!scroller.isFinished() && scroller.computeScrollOffset()) {
	    scrollTo(scroller.getCurrX(), 0);
	    postInvalidateOnAnimation();
	} else if (scrollState == SCROLL_STATE_SETTLING) {
	    setScrollState(SCROLL_STATE_IDLE);
	}
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
	switch (ev.getActionMasked()) {
	// A down while an animation runs catches the page mid-flight: the animation stops and dragging
	// starts at once.
	case MotionEvent.ACTION_DOWN:
	    downX = lastX = ev.getX();
	    downY = ev.getY();
	    dragging = !scroller.isFinished();
	    if (dragging) {
		scroller.forceFinished(true);
		setScrollState(SCROLL_STATE_DRAGGING);
	    }
	    break;
	case MotionEvent.ACTION_MOVE:
	    startDragIfSideways(ev);
	    break;
	case MotionEvent.ACTION_UP:
	case MotionEvent.ACTION_CANCEL:
	    dragging = false;
	    break;
	}
	// Returning true takes the rest of the gesture away from the children.
	return dragging;
    }

    private void startDragIfSideways(MotionEvent ev) {
	float dx = Math.abs(ev.getX() - downX);
	// Starts a drag once horizontal travel passes the paging slop and exceeds vertical travel;
	// lastX is reset so the page doesn't jump by the slop.
	if (!dragging && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
	    dragging = true;
	    lastX = ev.getX();
	    setScrollState(SCROLL_STATE_DRAGGING);
	    if (getParent() != null) {
		// Keeps ancestors from taking the gesture once a horizontal drag has begun.
		getParent().requestDisallowInterceptTouchEvent(true);
	    }
	}
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
	// With no adapter or no pages, touches are left unhandled.
	if (adapter == null || adapter.getCount() == 0) {
	    return false;
	}
	if (velocity == null) {
	    velocity = VelocityTracker.obtain();
	}
	velocity.addMovement(ev);
	int width = clientWidth();
	switch (ev.getActionMasked()) {
	case MotionEvent.ACTION_DOWN:
	    scroller.forceFinished(true);
	    downX = lastX = ev.getX();
	    downY = ev.getY();
	    break;
	case MotionEvent.ACTION_MOVE:
	    startDragIfSideways(ev);
	    if (dragging) {
		// Finger movement maps to scroll in the opposite direction, clamped between the first page
		// and the last page's offset: 5 pages of width 1 on a 1000 px client allow 0..4000.
		float last = offsetOf(adapter.getCount() - 1);
		int x = getScrollX() + (int) (lastX - ev.getX());
		scrollTo(Math.max(0, Math.min(x, (int) (last * width))), 0);
		lastX = ev.getX();
	    }
	    break;
	case MotionEvent.ACTION_UP:
	    // Works out a fractional page from the scroll inside the current page: current 2 at offset
	    // 2, a scroll of 2300 and a width of 1000 give 2.3.
	    if (dragging && width > 0) {
		velocity.computeCurrentVelocity(1000);
		float vx = velocity.getXVelocity();
		ItemInfo at = infoForPosition(curItem);
		float pageF = at == null ? curItem
			: at.position + (getScrollX() - at.offset * width) / (at.widthFactor * width);
		int target;
		// A fling fast enough that has also travelled past the slop goes to the next page when
		// moving left (2.3 to 3) or to the page under the left edge when moving right (2.3 to 2).
		// Otherwise the nearest page wins (2.3 to 2, 2.6 to 3).
		if (Math.abs(vx) > minFling && Math.abs(ev.getX() - downX) > touchSlop) {
		    target = vx < 0 ? (int) Math.floor(pageF) + 1 : (int) Math.floor(pageF);
		} else {
		    target = Math.round(pageF);
		}
		// Clamping to the page range and the snap animation both happen here.
		setCurrentItemInternal(target, true, true);
	    }
	    endDrag();
	    break;
	case MotionEvent.ACTION_CANCEL:
	    if (dragging) {
		// A cancelled drag animates back to the current page.
		setCurrentItemInternal(curItem, true, true);
	    }
	    endDrag();
	    break;
	}
	return true;
    }

    /**
     * Frees the pooled velocity tracker; the next touch event obtains a fresh one.
     */
    private void endDrag() {
	dragging = false;
	if (velocity != null) {
	    velocity.recycle();
	    velocity = null;
	}
    }

    @Override
    public Parcelable onSaveInstanceState() {
	SavedState ss = new SavedState(super.onSaveInstanceState());
	ss.position = curItem;
	if (adapter != null) {
	    ss.adapterState = adapter.saveState();
	}
	return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
	if (!(state instanceof SavedState)) {
	    super.onRestoreInstanceState(state);
	    return;
	}
	SavedState ss = (SavedState) state;
	super.onRestoreInstanceState(ss.getSuperState());
	// With an adapter present the state applies at once; otherwise it waits in the restored fields
	// until setAdapter uses it.
	if (adapter != null) {
	    adapter.restoreState(ss.adapterState, ss.loader);
	    setCurrentItemInternal(ss.position, false, true);
	} else {
	    restoredCurItem = ss.position;
	    restoredAdapterState = ss.adapterState;
	    restoredLoader = ss.loader;
	}
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
	return new PagerLayoutParams();
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
	// Ignores the given params; nothing from them is copied into the new ones.
	return generateDefaultLayoutParams();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
	return new PagerLayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
	// Only PagerLayoutParams pass, which the casts throughout this class rely on.
	return p instanceof PagerLayoutParams && super.checkLayoutParams(p);
    }

    /**
     * 保存的状态: current page, the adapter's own state and the loader to read it back with.
     */
    public static class SavedState extends View.BaseSavedState {
	public static final Parcelable.Creator<SavedState> CREATOR = ParcelableCompat
		.newCreator(new SavedStateCreator());
	int position;
	Parcelable adapterState;
	/**
	 * The loader used to read adapterState; it is not written to the parcel.
	 */
	ClassLoader loader;

	public SavedState(Parcelable superState) {
	    super(superState);
	}

	SavedState(Parcel in, ClassLoader loader) {
	    super(in);
	    // Falls back to the loader of SavedState itself when none is given.
	    if (loader == null) {
		loader = getClass().getClassLoader();
	    }
	    position = in.readInt();
	    adapterState = in.readParcelable(loader);
	    this.loader = loader;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
	    // The write order must match the reading constructor: superclass state, then position,
	    // then adapterState.
	    super.writeToParcel(out, flags);
	    out.writeInt(position);
	    out.writeParcelable(adapterState, flags);
	}
    }
}
