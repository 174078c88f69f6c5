package com.iflytek.ui.helper;

/**
 * Formats a download progress as a percentage text, e.g. 30 of 120 gives "25%".
 */
public class ProgressFormatter {

    /**
     * A max of 0 or less shows "0%"; the percentage is kept within 0 to 100.
     */
    public static CharSequence formatProgress(int progress, int max) {
        int percent = 0;
        if (max > 0) {
            percent = (int) (progress * 100L / max);
        }
        if (percent < 0) {
            percent = 0;
        } else if (percent > 100) {
            percent = 100;
        }
        return percent + "%";
    }
}
