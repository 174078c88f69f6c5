/*
 * Layout parameters for pager children, defaulting to MATCH_PARENT in both directions, with a
 * decor flag, gravity, and per-child position, width factor, measure flag and child index.
 */
package com.iflytek.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

public class PagerLayoutParams extends ViewGroup.LayoutParams {
    public boolean isDecor;

    public int gravity;

    int position;

    float widthFactor;
    boolean needsMeasure;
    /**
     * ViewPositionComparator uses the child index to order views that share the same decor flag.
     */
    int childIndex;

    public PagerLayoutParams() {
	super(MATCH_PARENT, MATCH_PARENT);
	this.widthFactor = 0.0f;
    }

    /**
     * Reads only the first styled attribute, as gravity, defaulting to Gravity.TOP.
     */
    public PagerLayoutParams(Context context, AttributeSet attrs) {
	super(context, attrs);
	this.widthFactor = 0.0F;
	TypedArray typedArray = context.obtainStyledAttributes(
		attrs, ViewPager.layoutAttrs);
	this.gravity = typedArray.getInteger(0, Gravity.TOP);
	typedArray.recycle();
    }
}
