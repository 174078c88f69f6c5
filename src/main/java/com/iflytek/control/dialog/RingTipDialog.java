/*
 * Builds a tip dialog in code. It is a white vertical panel holding a title, a message whose
 * highlight text is drawn in an accent colour, and a button that closes the dialog.
 */
package com.iflytek.control.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示框：标题、正文（其中 highlight 一段用醒目颜色）和一个“知道了”按钮。
 */
public class RingTipDialog extends BaseDialog implements View.OnClickListener {

	public RingTipDialog(Activity activity, String title, String msg, String highlight) {
		super(activity);
		// Sixteen density-independent pixels converted to pixels, e.g. 32 px at density 2.0.
		int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(pad, pad, pad, pad);

		TextView titleView = new TextView(activity);
		titleView.setText(title);
		titleView.setTextSize(18);
		titleView.setTextColor(Color.BLACK);
		root.addView(titleView);

		// A null message shows as empty text, so the highlight lookup below still has a string to
		// search.
		SpannableString text = new SpannableString(msg == null ? "" : msg);
		// Only the first occurrence is coloured; a null or missing highlight yields -1 and no
		// span.
		int start = highlight == null ? -1 : text.toString().indexOf(highlight);
		if (start >= 0) {
			text.setSpan(new ForegroundColorSpan(0xFFFF6600), start, start + highlight.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		TextView msgView = new TextView(activity);
		msgView.setText(text);
		msgView.setTextColor(0xFF333333);
		msgView.setPadding(0, pad, 0, pad);
		root.addView(msgView);

		TextView okView = new TextView(activity);
		okView.setText("知道了");
		okView.setGravity(Gravity.CENTER);
		okView.setTextColor(Color.WHITE);
		okView.setBackgroundColor(0xFF3F8FE0);
		// Vertical padding is half the horizontal, e.g. 16 px against 32 px at density 2.0.
		okView.setPadding(pad, pad / 2, pad, pad / 2);
		okView.setOnClickListener(this);
		root.addView(okView);

		setContentView(root);
		setCancelable(true);
	}

	@Override
	public void onClick(View v) {
		// The listener is set only on the button, so every click here comes from it.
		dismiss();
	}
}
