/*
 * Shows the clear button when the number field gains focus while it holds text, and hides it when
 * focus leaves; gaining focus on an empty field leaves the button as it was.
 */
package com.iflytek.control.dialog;

import android.text.Editable;
import android.view.View;

class InputCallerFocusListener implements View.OnFocusChangeListener {
    final InputCallerDialog dialog;

    InputCallerFocusListener(InputCallerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFocusChange(View v, boolean hasfocus) {
        Editable text = dialog.callerEdit.getText();
        if (hasfocus) {
            if (text != null && !text.toString().equalsIgnoreCase("")) {
            	dialog.clearButton.setVisibility(View.VISIBLE);
            }
        } else {
        	dialog.clearButton.setVisibility(View.GONE);
        }
    }
}
