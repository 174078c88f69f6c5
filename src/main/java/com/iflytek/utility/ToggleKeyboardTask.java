/*
 * TimerTask that runs on its Timer's background thread and toggles the soft keyboard with show
 * flags 0 and hide flag HIDE_NOT_ALWAYS. It then cancels itself and its Timer, so that Timer's
 * thread ends after this single run.
 */
package com.iflytek.utility;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.Timer;
import java.util.TimerTask;

final class ToggleKeyboardTask extends TimerTask {

	final Context context;
	final Timer timer;
	
	ToggleKeyboardTask(Context context, Timer timer) {
		this.context = context;
		this.timer = timer;
	}
	
	@Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) context.
        		getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
        this.cancel();
        timer.cancel();
    }	
}
