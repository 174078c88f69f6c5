/*
 * Collapses a view inside a LinearLayout by animating its bottom margin from 0 down to minus its
 * height, then setting it GONE when the animation completes.
 */
package com.iflytek.control;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class CollapseAnimation extends Animation {
    private boolean collapsed = false;//已隐藏标志
    private View target;//控件
    private LinearLayout.LayoutParams layoutParams;//控件布局
    private int startMargin;//起始边距
    private int endMargin;//结束边距

    /**
     * 折叠动画
     * @param target 控件
     * @param duration 时间
     */
    public CollapseAnimation(View target, int duration) {
        setDuration(duration);
        this.target = target;
        layoutParams = (LinearLayout.LayoutParams)target.getLayoutParams();
        startMargin = 0;
        // Height is read at construction, so the view must already be laid out; a height of 0
        // would give no movement.
        endMargin = startMargin - target.getHeight();
    }

    /* (non-Javadoc)
     * @see android.view.animation.Animation#applyTransformation(float, android.view.animation.Transformation)
     */
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        super.applyTransformation(interpolatedTime, transformation);
        if (interpolatedTime < 1.f) {
            // The margin is linear in interpolated time: a height of 120 at time 0.5 gives a
            // bottom margin of -60.
            layoutParams.bottomMargin = startMargin + (int)((endMargin - startMargin) * interpolatedTime);
            target.requestLayout();
        } else if (!collapsed) {
            layoutParams.bottomMargin = endMargin;
            target.requestLayout();
            //隐藏控件
            target.setVisibility(View.GONE);
            //标志为已隐藏
            collapsed = true;
        }
    }
}
