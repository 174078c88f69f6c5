package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.utility.TextLayoutUtils;

/**
 * A yes/no question: confirming or cancelling dismisses it and tells the AskDialogListener.
 */
public class AskDialog extends Dialog implements View.OnClickListener {

	private AskDialogListener listener;

	public AskDialog(Context context, String title, String msg) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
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
		okButton.setText(R.string.dlg_btn_ok);
		cancelButton.setText(R.string.dlg_btn_cancel);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		setContentView(view);
	}

	public void setListener(AskDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (listener == null) {
			return;
		}
		if (v.getId() == R.id.dlg_ok) {
			listener.onAskDialogConfirm();
		} else {
			listener.onAskDialogCancel();
		}
	}
}
