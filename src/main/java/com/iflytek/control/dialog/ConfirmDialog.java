/*
 * Builds a dialog with no title bar and a transparent background from one layout, then fills in
 * the title, message and button texts. Both button clicks go to onClick, which dismisses the
 * dialog and reports to the listener.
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
 * An OK/cancel dialog: either button dismisses it and tells the ConfirmDialogListener. A null
 * button text keeps the default one, a blank message hides the message line.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

	private ConfirmDialogListener listener;

	public ConfirmDialog(Context context, String title, String msg, boolean cancelable) {
		this(context, title, msg, null, null, cancelable);
	}

	public ConfirmDialog(Context context, String title, String msg, String okText,
			String cancelText, boolean cancelable) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Decides whether back can close the dialog without a button; closing it that way calls
		// neither listener method.
		setCancelable(cancelable);
		View view = LayoutInflater.from(context).inflate(R.layout.update_dlg_layout, null, false);
		TextView titleView = (TextView) view.findViewById(R.id.title);
		TextView contentView = (TextView) view.findViewById(R.id.content);
		TextView okButton = (TextView) view.findViewById(R.id.dlg_ok);
		TextView cancelButton = (TextView) view.findViewById(R.id.dlg_cancel);
		titleView.setText(title);
		if (TextLayoutUtils.isBlank(msg)) {
			contentView.setVisibility(View.GONE);
		} else {
			contentView.setText(msg);
		}
		// A null text falls back to the string resources, while an empty string is shown as given.
		okButton.setText(okText != null ? okText : context.getString(R.string.dlg_btn_ok));
		cancelButton.setText(cancelText != null ? cancelText : context.getString(R.string.dlg_btn_cancel));
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		setContentView(view);
	}

	public void setListener(ConfirmDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed first, even with no listener, so it is already closing when the
		// callback runs.
		dismiss();
		if (listener == null) {
			return;
		}
		// Only the two buttons are registered, so anything other than OK counts as cancel.
		if (v.getId() == R.id.dlg_ok) {
			listener.onClickOk();
		} else {
			listener.onClickCancel();
		}
	}
}
