/*
 * Turns counts into short display text, switching to the 万 (ten thousand) unit above 9999.
 */
package com.iflytek.ui.helper;

import com.iflytek.utility.IntParser;

/**
 * Helper class for formatting counts with Chinese units (e.g. 1.2万).
 */
public class CountFormatter {

    public static String formatCount(int count) {
        return formatCountWithUnit(count);
    }

    public static String formatCountText(String countStr) {
        int countVal = IntParser.parseInt(countStr);
        return formatCount(countVal);
    }

    public static String formatCountWithUnit(int count) {
        if (count > 9999) {
            // E.g. 12345 gives "1.2万", 20000 gives "2.0" stripped to "2万", and 1234567 gives
            // "123.5" cut to "123万".
            String wanUnit = String.format("%.1f", count / 10000.0F);
            if (wanUnit.endsWith(".0") || count > 999999) {
                wanUnit = wanUnit.substring(0, wanUnit.length() - 2);
            }
            wanUnit = wanUnit + "万";
            return wanUnit;
        } else {
            // Zero and negative counts both print as "0".
            if (count <= 0) {
                count = 0;
            }
            return String.format("%d", count);
        }
    }

}
