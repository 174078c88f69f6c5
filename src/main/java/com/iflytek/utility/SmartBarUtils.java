/*
 * Detects a smart bar by invoking a static hasSmartBar method on android.os.Build through
 * reflection. Any failure of that call falls back to matching the device name.
 */
package com.iflytek.utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;

import java.lang.reflect.Method;

public class SmartBarUtils {
	
    /**
     * 是否存在智能导航条
     */
	public static boolean hasSmartBar() {
        try {
            Method method = Class.forName("android.os.Build").getMethod(
                    "hasSmartBar");
            return ((Boolean) method.invoke(null)).booleanValue();
        } catch (Exception e) {
        }

        // In the fallback, only the device name mx2 gives true; mx, m9 and every other name give
        // false.
        if (Build.DEVICE.equals("mx2")) {
            return true;
        }
        else if (Build.DEVICE.equals("mx") || Build.DEVICE.equals("m9")) {
            return false;
        }

        return false;
    }
	
	@SuppressLint("NewApi")
	public static void applyImmersive(Activity activity) {
	}
}
