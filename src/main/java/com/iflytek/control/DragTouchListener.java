/*
 * Questions a drag container asks its content: is it at the top, can it scroll down, does it claim
 * a touch.
 */
package com.iflytek.control;

public interface DragTouchListener {
    /**
     * 是否位于顶部
     */
    public boolean isAtTop();

    /**
     * 是否拦截该触摸
     */
    public boolean interceptTouch(float x, float y);

    /**
     * 能否继续往下滚动
     */
    public boolean canScrollDown();
}
