/*
 * Callback run when the user confirms a tip dialog.
 */
package com.iflytek.control.dialog;

/**
 * 提示框“确定”按钮的回调。
 */
public interface TipDialogListener {
	void onTipOk();
}
