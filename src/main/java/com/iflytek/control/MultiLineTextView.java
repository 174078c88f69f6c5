package com.iflytek.control;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

import com.iflytek.ui.helper.HtmlImageHelper;
import com.iflytek.utility.TextLayoutUtils;

/**
 * 多行标题: the title is broken into lines to fit the width, with room kept for the tags that
 * follow it. Tag flags: 1 the cool-ring (kuyin) tag, 2 the colour-ring tag; 0 plain text.
 */
public class MultiLineTextView extends TextView {
    private CharSequence title;
    private int tagFlags;

    public MultiLineTextView(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    public void setTitleAndType(String text, int type) {
	title = text == null ? "" : text;
	tagFlags = type;
	showTitle();
    }

    public void setTitleWithTag(String text, int tag) {
	setTitleAndType(text, tag);
    }

    public void setTextWithRingType(String text, int ringType) {
	setTitleAndType(text, ringType);
    }

    private void showTitle() {
	int width = getWidth() - getPaddingLeft() - getPaddingRight();
	SpannableStringBuilder sb = new SpannableStringBuilder(
		TextLayoutUtils.wrapText(title, this, width, tagFlags));
	HtmlImageHelper helper = HtmlImageHelper.getInstance();
	if ((tagFlags & 1) != 0) {
	    sb.append(helper.getKuyinTag(getContext()));
	}
	if ((tagFlags & 2) != 0) {
	    sb.append(helper.getColorRingTag(getContext()));
	}
	setText(sb);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	super.onSizeChanged(w, h, oldw, oldh);
	if (title != null && w != oldw) {
	    // The lines were broken for the old width; break them again after this layout pass.
	    post(new Runnable() {
		public void run() {
		    showTitle();
		}
	    });
	}
    }
}
