package com.iflytek.control;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条: a background circle with the sub progress (translucent) and the main progress
 * drawn over it as arcs from the top, clockwise. start(seconds) counts down through
 * CircleProgressTimer, or follows a ProgressSource when one is set.
 */
public class CircleProgress extends View {
    // 最大进度
    public int maxProgress = 100;
    // 进度来源，计时时从中读取毫秒进度
    public ProgressSource progressSource;
    protected int mainProgress;
    protected int subProgress;
    final CirclePaints paints;
    private CircleProgressTimer timer;

    public CircleProgress(Context context) {
	this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
	super(context, attrs);
	paints = new CirclePaints(this);
    }

    public void setMainProgress(int progress) {
	mainProgress = progress;
	invalidate();
    }

    public void setSubProgress(int progress) {
	subProgress = progress;
	invalidate();
    }

    /**
     * 设置环宽, the bounds shrink by half the stroke so the ring stays inside the view
     */
    public void setStrokeWidth(int width) {
	paints.strokeWidth = width;
	paints.setStrokeWidth(width);
	paints.updateRect(getWidth(), getHeight());
	invalidate();
    }

    public void setProgressSource(ProgressSource source) {
	progressSource = source;
    }

    /**
     * 开始计时，seconds秒后进度走满并复位
     */
    public void start(int seconds) {
	if (timer == null) {
	    timer = new CircleProgressTimer(this);
	}
	timer.start(seconds);
    }

    public void stop() {
	if (timer != null) {
	    timer.stop();
	}
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	super.onSizeChanged(w, h, oldw, oldh);
	paints.updateRect(w, h);
    }

    @Override
    protected void onDetachedFromWindow() {
	stop();
	super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
	super.onDraw(canvas);
	boolean useCenter = paints.filled;
	canvas.drawArc(paints.rect, 0, 360, useCenter, paints.backgroundPaint);
	if (maxProgress <= 0) {
	    return;
	}
	canvas.drawArc(paints.rect, paints.startAngle, sweep(subProgress), useCenter, paints.translucentPaint);
	canvas.drawArc(paints.rect, paints.startAngle, sweep(mainProgress), useCenter, paints.fillPaint);
    }

    private float sweep(int progress) {
	return 360f * Math.min(Math.max(progress, 0), maxProgress) / maxProgress;
    }
}
