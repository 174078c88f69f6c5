/*
 * Timer task that forwards each tick to the dialog, which reposts it onto its handler's thread.
 */
package com.iflytek.control.dialog;

import java.util.TimerTask;

class CodeCountdownTask extends TimerTask
{
    final PhoneLoginDialog dialog;

    CodeCountdownTask(PhoneLoginDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void run()
    {
        dialog.onCountdownTick();
    }

}
