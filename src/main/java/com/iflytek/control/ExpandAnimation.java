/*
 * Hides the view at construction by giving it a bottom margin of minus its measured height. Each
 * animation frame then shrinks that margin toward zero and requests a new layout.
 */
package com.iflytek.control;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/**
 * Counterpart of CollapseAnimation: slides a view of a LinearLayout in by moving its bottom margin
 * from minus its height to 0.
 */
public class ExpandAnimation extends Animation {
    private final View target;
    private final LinearLayout.LayoutParams layoutParams;
    private final int startMargin;

    public ExpandAnimation(View target, int duration) {
        setDuration(duration);
        this.target = target;
        layoutParams = (LinearLayout.LayoutParams) target.getLayoutParams();
        View parent = (View) target.getParent();
        int width = parent != null ? parent.getWidth() : 0;
        // The view is measured at the parent's width once that is known, so wrapped content gets
        // its real height. Before the parent is laid out the width is 0 and is left unspecified.
        target.measure(View.MeasureSpec.makeMeasureSpec(width, width > 0 ? View.MeasureSpec.EXACTLY
                : View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        startMargin = -target.getMeasuredHeight();
        layoutParams.bottomMargin = startMargin;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        super.applyTransformation(interpolatedTime, transformation);
        // Example: a height of 120 starts the margin at -120 and gives -60 at half time. The last
        // frame sets exactly 0, so rounding leaves no gap.
        layoutParams.bottomMargin = interpolatedTime < 1.f ? (int) (startMargin * (1.f - interpolatedTime)) : 0;
        target.requestLayout();
    }
}
