/*
 * Holds the three paints and the bounding rectangle a CircleProgress draws with, and keeps them in
 * step. Stroke width and fill style are applied to all three paints at once, while setColor
 * changes only the fill and translucent paints and leaves the background gray. The rectangle is
 * empty until updateRect runs with the view's current width and height.
 */
package com.iflytek.control;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

class CirclePaints {
    // 画笔
    public Paint backgroundPaint;
    // 半透明画笔
    public Paint translucentPaint;
    public Paint fillPaint;
    // 进度条区
    public RectF rect;
    // 进度条内偏移量
    public int inset;
    // 填充标志
    public boolean filled;
    public int strokeWidth;
    public int color;
    public int startAngle;
    final CircleProgress view;

    public CirclePaints(CircleProgress circleProgress) {
	this.view = circleProgress;
	this.rect = new RectF();
	this.filled = true;
	this.inset = 2;
	this.strokeWidth = 0;
	// Default foreground color for both the fill and translucent paints until setColor is called.
	this.color = -13710223;
	// Start angle in Android arc degrees, where 0 is three o'clock, so -90 begins at twelve
	// o'clock.
	this.startAngle = -90;

	this.fillPaint = new Paint();
	this.fillPaint.setAntiAlias(true);
	this.fillPaint.setStyle(Paint.Style.FILL);
	this.fillPaint.setStrokeWidth(this.strokeWidth);
	this.fillPaint.setColor(this.color);

	this.translucentPaint = new Paint();
	this.translucentPaint.setAntiAlias(true);
	this.translucentPaint.setStyle(Paint.Style.FILL);
	this.translucentPaint.setStrokeWidth(this.strokeWidth);
	this.translucentPaint.setColor(this.color);

	this.backgroundPaint = new Paint();
	this.backgroundPaint.setAntiAlias(true);
	this.backgroundPaint.setStyle(Paint.Style.FILL);
	this.backgroundPaint.setStrokeWidth(this.strokeWidth);
	this.backgroundPaint.setColor(Color.GRAY);
    }

    public void setStrokeWidth(int strokeWidth) {
	this.strokeWidth = strokeWidth;
	this.fillPaint.setStrokeWidth(strokeWidth);
	this.translucentPaint.setStrokeWidth(strokeWidth);
	this.backgroundPaint.setStrokeWidth(strokeWidth);
    }

    public void updateRect(int width, int height) {
	if (this.inset != 0) {
	    // A nonzero inset replaces the view padding; e.g. a 100x100 view with stroke 10 and inset
	    // 2 gives (7, 7, 93, 93), which keeps the stroke fully inside.
	    this.rect.set(this.strokeWidth / 2 + this.inset,
		    this.strokeWidth / 2 + this.inset, width
			    - this.strokeWidth / 2 - this.inset, height
			    - this.strokeWidth / 2 - this.inset);
	} else {
	    // With inset 0, the padding on each side plus half the stroke width is trimmed off
	    // instead.
	    int paddingLeft = this.view.getPaddingLeft();
	    int paddingRight = this.view.getPaddingRight();
	    int paddingTop = this.view.getPaddingTop();
	    int paddingBottom = this.view.getPaddingBottom();
	    this.rect.set(paddingLeft + this.strokeWidth / 2, paddingTop
		    + this.strokeWidth / 2, width - paddingRight
		    - this.strokeWidth / 2, height - paddingBottom
		    - this.strokeWidth / 2);
	}
    }

    public void setFilled(boolean filled) {
	this.filled = filled;
	if (filled) {
	    this.fillPaint.setStyle(Paint.Style.FILL);
	    this.translucentPaint.setStyle(Paint.Style.FILL);
	    this.backgroundPaint.setStyle(Paint.Style.FILL);

	} else {
	    this.fillPaint.setStyle(Paint.Style.STROKE);
	    this.translucentPaint.setStyle(Paint.Style.STROKE);
	    this.backgroundPaint.setStyle(Paint.Style.STROKE);
	}
    }

    public void setColor(int color) {
	this.fillPaint.setColor(color);
	// Keeps the color's RGB but forces alpha to 0x66, so 0xFF2196F3 becomes 0x662196F3, about 40
	// percent opacity.
	this.translucentPaint.setColor(0xFFFFFF & color | 0x66000000);
    }
}
