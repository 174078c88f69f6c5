/*
 * Fires on the Timer's own thread once a second and only forwards the tick to the dialog, which
 * posts the view update through its Handler.
 */
package com.iflytek.control.dialog;

import java.util.TimerTask;

class CountdownTimerTask extends TimerTask {
    final InputCallerDialog dialog;

    CountdownTimerTask(InputCallerDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.postCountdownTick();
    }
}
