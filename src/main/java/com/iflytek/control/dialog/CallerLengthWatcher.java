/*
 * Watches a text field and moves focus to the dialog's code input once the measured length exactly
 * reaches the configured maximum. The dialog installs it on the phone input with 11 and mode 3.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import com.iflytek.utility.StringLengthUtils;

/**
 * 电话号码、验证码输入框监听、自动跳转
 */
public class CallerLengthWatcher implements TextWatcher
{
    final PhoneLoginDialog dialog;
    private int maxLength;
    private int mode;
    public CallerLengthWatcher(PhoneLoginDialog phoneLoginDialog, Context context, int length, int mode)
    {
        
        dialog = phoneLoginDialog;
        // Side effect: this also overwrites the dialog's context with the one passed in.
        phoneLoginDialog.context = context;
        this.maxLength = length;
        this.mode = mode;
    }

    @Override
    public void afterTextChanged(Editable s)
    {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        String text = s.toString();

        int length = text.length();
        // Modes 1 and 2 measure with the StringLengthUtils counters; any other mode, including 3,
        // uses the plain char count.
        if (mode == 1)
        {
            length = StringLengthUtils.countChineseChars(text);
        }
        else if (mode == 2)
        {
            length = StringLengthUtils.countWideChars(text);
        }
        else
        {
            length = text.length();
        }

        int leave = maxLength - length;
        // Only an exact match jumps: with maximum 11, typing the eleventh digit gives leave 0,
        // while pasting twelve characters gives -1 and focus stays put.
        if (leave == 0)
        {
            dialog.codeEdit.requestFocus();
        }
    }

}
