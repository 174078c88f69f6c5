/*
 * Looks up a drawable resource id by name in this package, returning 0 for a blank name or an
 * unknown resource.
 */
package com.iflytek.utility;

import android.content.Context;

public class FirstReleaseHelper {

	/**
	 * 按名字找首发标识图（drawable）；名字为空或没有该图时返回0
	 */
	public static int getResourceId(Context context, String name) {
		if (TextLayoutUtils.isBlank(name)) {
			return 0;
		}
		return context.getResources().getIdentifier(name.trim(), "drawable", context.getPackageName());
	}
}
