/*
 * Shows an untitled upgrade prompt on a transparent window with fixed labels "立即更新" and "稍后再说".
 * The constructor fills the title and message from its arguments, and each button dismisses the
 * dialog before telling the callback which choice was made.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.utility.TextLayoutUtils;

/**
 * 
 * @Description:升级弹窗
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {

	private TextView titleView;

	private TextView contentView;

	private TextView cancelButton;

	private TextView okButton;

	private UpdateDialogCallback listener;

	private int requestId = -1;

	private Context context;

	public UpdateDialog(Context context, String title, String msg,
			int requestCode, UpdateDialogCallback listener) {
		super(context);
		// requestWindowFeature has to run before setContentView, which initWidgets calls, or the
		// platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background leaves only the inflated layout's own background
		// visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.context = context;
		this.listener = listener;
		this.requestId = requestCode;
		initWidgets(title, msg);

	}

	/**
	 * 初始化控件
	 */
	private void initWidgets(String title, String msg) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.update_dlg_layout, null, false);
		titleView = (TextView) view.findViewById(R.id.title);
		contentView = (TextView) view.findViewById(R.id.content);
		okButton = (TextView) view.findViewById(R.id.dlg_ok);
		cancelButton = (TextView) view.findViewById(R.id.dlg_cancel);

		okButton.setText("立即更新");
		cancelButton.setText("稍后再说");

		// A blank title falls back to "升级"; a blank message leaves the layout's default content
		// text in place.
		if (!TextLayoutUtils.isBlank(title)) {
			titleView.setText(title);
		} else {
			titleView.setText("升级");
		}
		if (!TextLayoutUtils.isBlank(msg)) {
			contentView.setText(msg);
		}
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		setContentView(view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dlg_ok:
			// Dismissal comes first, so the callback runs with the dialog already closed; with a
			// null listener the button only closes it.
			dismiss();
			if (listener != null) {
				listener.onClickUpdate();
			}
			break;
		case R.id.dlg_cancel:
			dismiss();
			if (listener != null) {
				listener.onClickCancel();
			}
			break;
		default:
			break;

		}
	}
}
