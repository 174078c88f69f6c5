/*
 * Detaches a global-layout listener through the observer the view holds at call time.
 */
package com.iflytek.utility;

import android.view.View;
import android.view.ViewTreeObserver;

public class ViewUtil {

	public static void removeGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
		view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
	}
}
