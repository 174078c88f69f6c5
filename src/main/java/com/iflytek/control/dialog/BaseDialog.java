/*
 * Shared dialog window setup: no title bar and a transparent background, with dismisses routed
 * through onDismissAction.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * 各弹框的基类：无标题、透明背景（样式由布局给出）。弹框消失时，先通知设置的OnDismissListener，
 * 再调用子类的清理方法，所以监听者还能看到消失前的状态。
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public void setOnDismissListener(final DialogInterface.OnDismissListener listener) {
		// The listener is wrapped even when null, so once this has been called, onDismissAction
		// runs on each dismiss after the caller's listener.
		super.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (listener != null) {
					listener.onDismiss(dialog);
				}
				onDismissAction();
			}
		});
	}

	/** 弹框消失、监听者处理完之后的清理。 */
	protected void onDismissAction() {
	}
}
