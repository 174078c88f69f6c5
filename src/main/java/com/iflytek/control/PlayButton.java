package com.iflytek.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * 播放按钮: a play/stop icon inside a progress ring. While playing it shows the pause (stop)
 * image and the played share; while loading an arc turns round the ring.
 */
public class PlayButton extends CircleProgress {
    private static final int LOADING_STEP_MS = 80;

    int pauseBgImg;
    int statusIcon;
    int contentSize;
    boolean playing;
    boolean loading;

    public PlayButton(Context context) {
	this(context, null);
    }

    public PlayButton(Context context, AttributeSet attrs) {
	super(context, attrs);
	float density = context.getResources().getDisplayMetrics().density;
	paints.setFilled(false);
	setStrokeWidth(Math.max(1, (int) (2 * density)));
	paints.setColor(0xFF1E88E5);
	paints.backgroundPaint.setColor(0x33000000);
    }

    /**
     * 播放中显示的图片
     */
    public void setPauseBgImg(int resId) {
	pauseBgImg = resId;
	invalidate();
    }

    /**
     * 设置图标; any icon other than the pause image ends playing and loading and clears the ring.
     */
    public void setPlayStatusIcon(int resId) {
	statusIcon = resId;
	playing = resId != 0 && resId == pauseBgImg;
	if (!playing) {
	    stop();
	    loading = false;
	    setMainProgress(0);
	    setSubProgress(0);
	}
	invalidate();
    }

    /**
     * 图标边长(px)
     */
    public void setContentSize(int size) {
	contentSize = size;
	invalidate();
    }

    /**
     * 播放时长(ms): the ring fills over the whole duration and then clears.
     */
    public void setDuration(int durationMs) {
	loading = false;
	paints.startAngle = -90;
	start((durationMs + 999) / 1000);
    }

    /**
     * 播放进度(0-100)
     */
    public void updateProgress(int percent) {
	stop();
	loading = false;
	paints.startAngle = -90;
	maxProgress = 100;
	setSubProgress(0);
	setMainProgress(percent);
    }

    public void showPlaying(int percent) {
	playing = true;
	updateProgress(percent);
    }

    public void showLoading() {
	stop();
	playing = true;
	loading = true;
	maxProgress = 100;
	setMainProgress(0);
	setSubProgress(25);
    }

    public void showPreparing() {
	showLoading();
    }

    /** The pause image while playing or loading (once it is known), else the status icon. */
    int currentIcon() {
	return playing && pauseBgImg != 0 ? pauseBgImg : statusIcon;
    }

    @Override
    protected void onDraw(Canvas canvas) {
	super.onDraw(canvas);
	int icon = currentIcon();
	if (icon != 0) {
	    Drawable d = getContext().getResources().getDrawable(icon);
	    int w = getWidth(), h = getHeight();
	    int size = contentSize > 0 ? contentSize : Math.min(w, h) * 3 / 5;
	    int left = (w - size) / 2, top = (h - size) / 2;
	    d.setBounds(left, top, left + size, top + size);
	    d.draw(canvas);
	}
	if (loading) {
	    paints.startAngle = (paints.startAngle + 30) % 360;
	    postInvalidateDelayed(LOADING_STEP_MS);
	}
    }
}
