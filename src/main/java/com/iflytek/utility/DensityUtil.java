/*
 * Converts dip to pixels, adding 0.5 before truncating to round to the nearest value: at density
 * 1.5, 11 dip gives 17 px.
 */
package com.iflytek.utility;

import android.content.Context;

public class DensityUtil {

	/**
	 * dip转为像素，四舍五入
	 */
	public static int dip2px(float dip, Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}
}
