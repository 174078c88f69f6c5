/*
 * Receives the DiyThemeVerticalSlideLayout itself whenever its slide state changes.
 */
package com.iflytek.control;

/** 自制铃声界面滑动事件 */
public interface OnDiySlideChangedListener {
    public void onSlideChanged(DiyThemeVerticalSlideLayout layout);
}
