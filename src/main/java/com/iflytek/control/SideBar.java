/*
 * Splits its height into 27 equal cells, one per character of LETTERS, and maps a touch's y to a
 * cell index. Each down or move event reports that letter and shows it in the hint view. An up or
 * cancel instead schedules hideText.
 */
package com.iflytek.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 字母索引条: A-Z and # drawn top to bottom; the letter under the finger goes to the listener and
 * shows in hintView, which hides again a moment after the finger lifts.
 */
public class SideBar extends View {
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
    private static final int HIDE_DELAY_MS = 500;

    View hintView;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable hideText = new HideTextRunnable(this);

    public SideBar(Context context, AttributeSet attrs) {
	super(context, attrs);
	paint.setTextAlign(Paint.Align.CENTER);
	paint.setColor(0xFF757575);
    }

    public void setHintView(View view) {
	hintView = view;
    }

    /** Told of each letter the finger moves onto. */
    public interface OnLetterChangedListener {
	void onLetterChanged(String letter);
    }

    private OnLetterChangedListener letterListener;

    public void setOnLetterChangedListener(OnLetterChangedListener listener) {
	letterListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
	// Text size is 80% of a cell, and each baseline sits 80% of the way down its cell.
	float cell = (float) getHeight() / LETTERS.length();
	paint.setTextSize(cell * 0.8f);
	for (int i = 0; i < LETTERS.length(); i++) {
	    canvas.drawText(LETTERS, i, i + 1, getWidth() / 2f, cell * (i + 0.8f), paint);
	}
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
	// Example: a height of 540 gives 20px cells, so y 105 maps to 105*27/540 = 5, the letter F.
	// The height is raised to at least 1 so it never divides by zero. The clamp makes touches
	// above or below the bar pick A or #.
	int index = (int) (event.getY() * LETTERS.length() / Math.max(1, getHeight()));
	index = Math.max(0, Math.min(index, LETTERS.length() - 1));
	boolean up = event.getAction() == MotionEvent.ACTION_UP
		|| event.getAction() == MotionEvent.ACTION_CANCEL;
	if (!up && letterListener != null) {
	    letterListener.onLetterChanged(LETTERS.substring(index, index + 1));
	}
	if (hintView != null) {
	    // Dropping any pending hide first keeps a hide scheduled by an earlier lift from hiding
	    // the hint during a new touch.
	    removeCallbacks(hideText);
	    if (up) {
		postDelayed(hideText, HIDE_DELAY_MS);
	    } else {
		if (hintView instanceof TextView) {
		    ((TextView) hintView).setText(LETTERS.substring(index, index + 1));
		}
		hintView.setVisibility(VISIBLE);
	    }
	}
	// The view consumes every event, so the moves that follow a down keep arriving here.
	return true;
    }
}
