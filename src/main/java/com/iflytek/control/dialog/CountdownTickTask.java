/*
 * Handler-run step of the code countdown: shows the remaining seconds and decrements them, then
 * restores the button and stops the timer at zero.
 */
package com.iflytek.control.dialog;

class CountdownTickTask implements Runnable
{
    final PhoneLoginDialog dialog;

    CountdownTickTask(PhoneLoginDialog dialog)
    {
        this.dialog = dialog;
    }
    
    @Override
    public void run()
    {
        // Starting from 60, ticks show 60 down to 1, and the next tick sees 0 and resets.
        if (dialog.countdownSeconds > 0)
        {
            dialog.codeTimeText.setText(String.valueOf(dialog.countdownSeconds));
            dialog.countdownSeconds--;
        }
        else if (dialog.countdownSeconds == 0)
        {
            dialog.resetCountdownUi();
        }
    }

}
