/*
 * Reads the activity's default display metrics and copies the width and height in pixels into a
 * new ScreenSize.
 */
package com.iflytek.utility;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenSizeUtils {

	public static final ScreenSize getScreenSize(Activity activity) {
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		ScreenSize size = new ScreenSize();
		size.width = metric.widthPixels;
		size.height = metric.heightPixels;
		return size;
	}
}
