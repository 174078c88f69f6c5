package com.iflytek.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * 音频波形：每帧一条竖线，长短按该帧的峰值（0..128），选中的帧范围用另一种颜色画。
 */
public class WaveformView extends View {

	private final Paint mPaint = new Paint();
	private List<Integer> mWaveList;
	private int mStart;
	private int mEnd;

	public WaveformView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setWaveList(List<Integer> waveList) {
		mWaveList = waveList;
		invalidate();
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
			float x = (float) i * getWidth() / count;
			float half = Math.max(1, mWaveList.get(i) * middle / 128);
			canvas.drawLine(x, middle - half, x, middle + half, mPaint);
		}
	}
}
