/*
 * Mutable pair of pixel dimensions, filled by ScreenSizeUtils.getScreenSize.
 */
package com.iflytek.utility;

public class ScreenSize {

    public int width;
    public int height;
}
