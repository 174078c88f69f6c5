/*
 * Shows a dialog's clear button while its field has text and hides it when the field is empty; the
 * constructors choose the button and how it hides.
 */
package com.iflytek.control.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 号码输入框有内容时显示清除按钮，清空后隐藏。
 */
public class CallerTextWatcher implements TextWatcher {

	private final View clearButton;
	private final int hiddenState;

	public CallerTextWatcher(InputCallerDialog dialog) {
		// INVISIBLE keeps the button's space in InputCallerDialog; PhoneLoginDialog uses GONE,
		// which frees that space.
		this(dialog.clearButton, View.INVISIBLE);
	}

	public CallerTextWatcher(PhoneLoginDialog dialog) {
		this(dialog.clearEditButton, View.GONE);
	}

	private CallerTextWatcher(View clearButton, int hiddenState) {
		this.clearButton = clearButton;
		this.hiddenState = hiddenState;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : hiddenState);
	}
}
