/*
 * Callback for a two-button confirmation: onConfirm for the OK button, onCancel for cancel.
 */
package com.iflytek.control.dialog;

public interface ConfirmListener {
	/**
	 * 确认按钮
	 */
	public void onConfirm();
	
	public void onCancel();
}
