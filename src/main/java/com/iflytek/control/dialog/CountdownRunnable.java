/*
 * Handles one countdown tick on the dialog's Handler: a positive countdownSeconds is displayed and
 * then decremented, so a count from 60 shows 60 down to 1, and the tick that finds 0 restores the
 * get-code-again button and stops the timers.
 */
package com.iflytek.control.dialog;

class CountdownRunnable implements Runnable {
    final InputCallerDialog dialog;

    CountdownRunnable(InputCallerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (dialog.countdownSeconds > 0) {
            dialog.codeTimeView.setText(String.valueOf(dialog.countdownSeconds));
            --dialog.countdownSeconds;
        } else if (dialog.countdownSeconds == 0) {
        	dialog.resetCodeButton();
        }
    }
}
