package com.iflytek.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯文本: scrolls (with ellipsize MARQUEE) whenever setFocus(true) was called, whether or not
 * it holds the real input focus.
 */
public class AlwaysMarqueeTextView extends TextView {
    private boolean focus;

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    public void setFocus(boolean focus) {
	if (this.focus != focus) {
	    this.focus = focus;
	    // A changed focus makes TextView start or stop the marquee on its next layout.
	    onFocusChanged(focus, FOCUS_DOWN, null);
	}
    }

    @Override
    public boolean isFocused() {
	return focus;
    }
}
