/*
 * Draws twelve spokes around the centre, each more opaque than the one before. The whole view
 * spins with a repeating one-second RotateAnimation, started on attach and cleared on detach.
 */
package com.iflytek.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

/**
 * 加载动画: twelve spokes of fading shade that turn one spoke at a time (StepInterpolator), like
 * frames of a spinner, while the view is shown.
 */
public class ProgressView extends View {
    private static final int SPOKES = 12;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ProgressView(Context context, AttributeSet attrs) {
	super(context, attrs);
	paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onAttachedToWindow() {
	super.onAttachedToWindow();
	// The pivot is the view's own centre, so the spokes turn in place.
	RotateAnimation turn = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
		Animation.RELATIVE_TO_SELF, 0.5f);
	turn.setDuration(1000);
	turn.setRepeatCount(Animation.INFINITE);
	turn.setInterpolator(new StepInterpolator(this, SPOKES));
	startAnimation(turn);
    }

    @Override
    protected void onDetachedFromWindow() {
	// Clearing stops the infinite repeat once the view leaves the window.
	clearAnimation();
	super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
	float cx = getWidth() / 2f, cy = getHeight() / 2f;
	float r = Math.min(cx, cy);
	paint.setStrokeWidth(r / 6);
	for (int i = 0; i < SPOKES; i++) {
	    // Alpha rises from 255*1/12 = 21 for spoke 0 to 255 for spoke 11, over a fixed grey RGB.
	    paint.setColor(((255 * (i + 1) / SPOKES) << 24) | 0x757575);
	    canvas.save();
	    canvas.rotate(360f * i / SPOKES, cx, cy);
	    // Each spoke runs from 90% to 50% of the radius above the centre, turned 30 degrees per
	    // index, with a stroke a sixth of the radius.
	    canvas.drawLine(cx, cy - r * 0.9f, cx, cy - r * 0.5f, paint);
	    canvas.restore();
	}
    }
}
