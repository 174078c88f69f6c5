/*
 * Soft keyboard helpers. toggleKeyboardDelayed creates a fresh Timer and schedules a
 * ToggleKeyboardTask on it 800 ms later; the task shuts that Timer down after running.
 * hideKeyboard hides the keyboard for the EditText's window and returns the InputMethodManager's
 * answer.
 */
package com.iflytek.utility;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Timer;

public class InputMethodUtils {
    
    public static void toggleKeyboardDelayed(Context context) {
        Timer timer = new Timer();
        ToggleKeyboardTask task = new ToggleKeyboardTask(context, timer);
        timer.schedule(task, 800);
    }
    
    /**
     * 隐藏输入法，EditText
     */
    public static boolean hideKeyboard(EditText editText) {
		InputMethodManager imm = (InputMethodManager) editText.getContext().
				getSystemService(Context.INPUT_METHOD_SERVICE);
		return imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
