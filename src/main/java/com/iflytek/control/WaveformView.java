/*
 * Draws a list of peak values as evenly spaced vertical lines centred on the view's middle,
 * coloured by whether each index falls in the selected range. It forwards the touch gesture and
 * each finished draw to a WaveformListener. setWaveList and setRange trigger a redraw, and touches
 * are taken over only once a listener is set.
 */
package com.iflytek.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * 音频波形：每帧一条竖线，长短按该帧的峰值（0..128），选中的帧范围用另一种颜色画。画完和触摸告诉WaveformListener。
 */
public class WaveformView extends View {

	private final Paint mPaint = new Paint();
	private List<Integer> mWaveList;
	private int mStart;
	private int mEnd;
	private WaveformListener mListener;

	public WaveformView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setWaveList(List<Integer> waveList) {
		mWaveList = waveList;
		invalidate();
	}

	public void setListener(WaveformListener listener) {
		mListener = listener;
	}

	/** 选中的帧范围：start到end（不含）。 */
	public void setRange(int start, int end) {
		mStart = start;
		mEnd = end;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mWaveList == null) {
			return;
		}
		int count = mWaveList.size();
		float middle = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			mPaint.setColor(i >= mStart && i < mEnd ? 0xFF3F8FE0 : 0xFFBBBBBB);
			// Spacing is width over count: a 300 px view with 100 frames puts a line every 3 px.
			float x = (float) i * getWidth() / count;
			// The half-length scales the value against 128 of the half height and never goes under
			// 1 px: a height of 200 and a value of 64 draw from 50 to 150.
			float half = Math.max(1, mWaveList.get(i) * middle / 128);
			canvas.drawLine(x, middle - half, x, middle + half, mPaint);
		}
		if (mListener != null) {
			mListener.waveformDraw();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mListener == null) {
			// Without a listener, the default View handling applies.
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// 横拖时外面的滚动框不抢走触摸
			getParent().requestDisallowInterceptTouchEvent(true);
			mListener.waveformTouchStart(event.getX());
			break;
		case MotionEvent.ACTION_MOVE:
			mListener.waveformTouchMove(event.getX());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mListener.waveformTouchEnd();
			break;
		}
		return true;
	}
}
