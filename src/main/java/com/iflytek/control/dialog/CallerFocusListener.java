/*
 * Shows or hides the phone login dialog's clear-number button as the phone input gains or loses
 * focus, based on the input's current text.
 */
package com.iflytek.control.dialog;

import android.text.Editable;
import android.view.View;

class CallerFocusListener implements View.OnFocusChangeListener
{
    final PhoneLoginDialog dialog;

    CallerFocusListener(PhoneLoginDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        final Editable text = dialog.phoneEdit.getText();
        if (hasFocus)
        {
            if (text != null)
            {
                // On gaining focus the button appears only for non-empty text; an empty field
                // leaves its visibility as it was.
                if (!text.toString().equalsIgnoreCase(""))
                    dialog.clearEditButton.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            dialog.clearEditButton.setVisibility(View.GONE);
        }

    }

}
