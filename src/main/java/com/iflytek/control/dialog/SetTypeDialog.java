/*
 * Dual-SIM picker built in code, with two clickable rows for slot one and slot two whose labels
 * depend on kind. A click turns the row into an action code and dismisses the dialog. Callers read
 * getType afterwards, where -1 means it closed without a choice, because both setType and show
 * reset it.
 */
package com.iflytek.control.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.gionee.ringdiyclient.R;

/**
 * 双卡手机选择把铃声设给卡1还是卡2。kind 1 为来电铃声（选中后 getType 为动作 1 或 2），
 * kind 2 为短信铃声（4 或 5）；没有选择就关闭时 getType 为 -1。
 */
public class SetTypeDialog extends BaseDialog implements View.OnClickListener {

	private final TextView slotOneView;
	private final TextView slotTwoView;
	private int kind;
	private int type = -1;

	public SetTypeDialog(Activity activity, int kind) {
		super(activity);
		int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		slotOneView = new TextView(activity);
		slotTwoView = new TextView(activity);
		// Both rows get the same padding and text style, and this dialog as click listener.
		for (TextView v : new TextView[] { slotOneView, slotTwoView }) {
			v.setPadding(pad, pad, pad, pad);
			v.setTextSize(16);
			v.setTextColor(0xFF222222);
			v.setOnClickListener(this);
			root.addView(v);
		}
		setContentView(root);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		// Sets the labels and clears type; any kind other than 1 gets the SMS labels.
		setType(kind);
	}

	/**
	 * 切换来电 / 短信，并清掉上次的选择。
	 */
	public void setType(int kind) {
		this.kind = kind;
		type = -1;
		slotOneView.setText(kind == 1 ? R.string.ringtone_solt1 : R.string.sms_ring_solt1);
		slotTwoView.setText(kind == 1 ? R.string.ringtone_solt2 : R.string.sms_ring_solt2);
	}

	public int getType() {
		return type;
	}

	@Override
	public void show() {
		// Clears the result so a choice from an earlier showing is not reported again.
		type = -1;
		super.show();
	}

	@Override
	public void onClick(View v) {
		// Any click not on the second row counts as the first, e.g. kind 2 with row two gives 5.
		boolean second = v == slotTwoView;
		if (kind == 1) {
			type = second ? 2 : 1;
		} else {
			type = second ? 5 : 4;
		}
		dismiss();
	}
}
