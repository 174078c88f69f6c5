package com.iflytek.control.dialog;

import android.content.Context;

/**
 * Fee lines of the business-opening page. The server's configuration carries no fee figures, so
 * none is known and the page hides its fee line (null).
 */
public class FeeTextHelper {
    public static CharSequence getOpenFee(Context context) {
        return null;
    }

    public static CharSequence getUpgradeFee(Context context) {
        return null;
    }

    public static CharSequence getFreeFlowOpenFee(Context context) {
        return null;
    }

    public static CharSequence getFreeFlowUpgradeFee(Context context) {
        return null;
    }
}
