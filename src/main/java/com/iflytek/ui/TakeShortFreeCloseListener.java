/*
 * Finishes the success dialog screen on any click of the view this listener is attached to.
 */
package com.iflytek.ui;

import android.view.View;

class TakeShortFreeCloseListener implements View.OnClickListener {
    final TakeShortFreeSuccessDialog dialog;

    TakeShortFreeCloseListener(TakeShortFreeSuccessDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.finish();
    }
}
