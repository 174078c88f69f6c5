package com.iflytek.control;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Scroller;

/**
 * 适配器分页视图: one adapter item per page, swiped sideways. The page shown is the selection
 * (onItemSelected); a tap on it is an item click. Selection survives adapter changes by row id
 * when the adapter has stable ids.
 */
public class AdapterPagerView extends ViewGroup {
    boolean dataChanged;
    boolean needSync;
    int oldItemCount;
    int itemCount;
    int selectedPosition = -1;
    int nextSelectedPosition = -1;
    long selectedRowId = Long.MIN_VALUE;
    long nextSelectedRowId = Long.MIN_VALUE;

    private Adapter adapter;
    private final PagerDataObserver observer = new PagerDataObserver(this);
    private final PopulateHandler populateHandler = new PopulateHandler(this);
    private final Scroller scroller;
    private final GestureDetector gestures;
    private ItemClickListener itemClickListener;
    // Adapter position of the first child; the children are consecutive pages.
    private int firstPage;

    public AdapterPagerView(Context context, AttributeSet attrs) {
	super(context, attrs);
	scroller = new Scroller(context);
	gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
	    @Override
	    public boolean onDown(MotionEvent e) {
		scroller.forceFinished(true);
		return true;
	    }

	    @Override
	    public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
		int max = Math.max(0, itemCount - 1) * getWidth();
		scrollTo(Math.max(0, Math.min(getScrollX() + (int) dx, max)), 0);
		return true;
	    }

	    @Override
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
		setSelection(selectedPosition + (vx < 0 ? 1 : -1));
		return true;
	    }

	    @Override
	    public boolean onSingleTapUp(MotionEvent e) {
		View page = findPage(selectedPosition);
		if (page != null && itemClickListener != null) {
		    itemClickListener.onItemClick(AdapterPagerView.this, page, selectedPosition,
			    adapter.getItemId(selectedPosition));
		}
		return page != null;
	    }
	});
    }

    public Adapter getAdapter() {
	return adapter;
    }

    public void setAdapter(Adapter newAdapter) {
	if (adapter != null) {
	    adapter.unregisterDataSetObserver(observer);
	}
	resetState();
	adapter = newAdapter;
	oldItemCount = itemCount;
	itemCount = adapter == null ? 0 : adapter.getCount();
	selectedPosition = -1;
	nextSelectedPosition = itemCount > 0 ? 0 : -1;
	if (adapter != null) {
	    adapter.registerDataSetObserver(observer);
	}
	dataChanged = true;
	updateAfterDataChange();
	requestLayout();
    }

    public void setItemClickListener(ItemClickListener listener) {
	itemClickListener = listener;
    }

    public int getSelectedItemPosition() {
	return selectedPosition;
    }

    public void setSelection(int position) {
	if (position < 0 || position >= itemCount) {
	    return;
	}
	int dx = position * getWidth() - getScrollX();
	scroller.startScroll(getScrollX(), 0, dx, 0, 300);
	invalidate();
	if (position != selectedPosition) {
	    select(position);
	    populate();
	}
    }

    private void select(int position) {
	selectedPosition = position;
	selectedRowId = position >= 0 ? adapter.getItemId(position) : Long.MIN_VALUE;
	if (itemClickListener != null) {
	    itemClickListener.onItemSelected(this);
	}
    }

    /** Remembers the selection so the next layout can find it again by row id. */
    void saveSyncState() {
	if (getChildCount() > 0 && selectedPosition >= 0) {
	    needSync = true;
	    nextSelectedPosition = selectedPosition;
	    nextSelectedRowId = selectedRowId;
	}
    }

    /** Picks the selection for the new data: the synced row, else the nearest position. */
    void updateAfterDataChange() {
	int position = -1;
	if (itemCount > 0) {
	    position = Math.max(0, Math.min(nextSelectedPosition, itemCount - 1));
	    if (needSync && adapter.hasStableIds()) {
		for (int i = 0; i < itemCount; i++) {
		    if (adapter.getItemId(i) == nextSelectedRowId) {
			position = i;
			break;
		    }
		}
	    }
	}
	needSync = false;
	if (position != selectedPosition) {
	    select(position);
	} else if (position >= 0) {
	    selectedRowId = adapter.getItemId(position);
	}
	populateHandler.removeCallbacks(populateHandler);
	if (isAttachedToWindow()) {
	    // Populates once the layout that follows the change has cleared dataChanged.
	    populateHandler.post(populateHandler);
	}
    }

    @Override
    protected void onAttachedToWindow() {
	super.onAttachedToWindow();
	populateHandler.post(populateHandler);
    }

    @Override
    protected void onDetachedFromWindow() {
	populateHandler.removeCallbacks(populateHandler);
	super.onDetachedFromWindow();
    }

    void resetState() {
	removeAllViewsInLayout();
	scrollTo(0, 0);
	scroller.forceFinished(true);
    }

    /** Keeps the selected page and its neighbours as children, made by the adapter. */
    void populate() {
	removeAllViewsInLayout();
	firstPage = Math.max(0, selectedPosition - 1);
	if (adapter != null && selectedPosition >= 0) {
	    for (int i = firstPage;
		    i <= Math.min(itemCount - 1, selectedPosition + 1); i++) {
		View page = adapter.getView(i, null, this);
		addViewInLayout(page, -1, new LayoutParams(LayoutParams.MATCH_PARENT,
			LayoutParams.MATCH_PARENT), true);
	    }
	}
	requestLayout();
	invalidate();
    }

    private View findPage(int position) {
	return getChildAt(position - firstPage);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
		MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
	dataChanged = false;
	int w = r - l;
	for (int i = 0; i < getChildCount(); i++) {
	    View page = getChildAt(i);
	    int position = firstPage + i;
	    page.layout(position * w, 0, (position + 1) * w, b - t);
	}
	if (scroller.isFinished() && selectedPosition >= 0) {
	    scrollTo(selectedPosition * w, 0);
	}
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
	return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
	boolean handled = super.dispatchTouchEvent(ev);
	handled |= gestures.onTouchEvent(ev);
	int action = ev.getAction();
	if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
		&& scroller.isFinished() && getWidth() > 0) {
	    // A drag that did not fling settles on the page most in view.
	    setSelection((getScrollX() + getWidth() / 2) / getWidth());
	}
	return handled;
    }

    @Override
    public void computeScroll() {
	if (scroller.computeScrollOffset()) {
	    scrollTo(scroller.getCurrX(), 0);
	    postInvalidate();
	}
    }

    @Override
    public Parcelable onSaveInstanceState() {
	Bundle state = new Bundle();
	state.putParcelable("super", super.onSaveInstanceState());
	state.putInt("position", selectedPosition);
	state.putLong("rowId", selectedRowId);
	return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
	Bundle bundle = (Bundle) state;
	super.onRestoreInstanceState(bundle.getParcelable("super"));
	nextSelectedPosition = bundle.getInt("position");
	nextSelectedRowId = bundle.getLong("rowId");
	needSync = true;
	requestLayout();
    }
}
