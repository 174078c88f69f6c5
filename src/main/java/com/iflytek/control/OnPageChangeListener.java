package com.iflytek.control;

/**
 * 分页页面变化监听<br>
 */
public interface OnPageChangeListener
{
	/**
	 * 滑动状态变化
	 * @param state
	 */
    public abstract void onPageScrollStateChanged(int state);
    /**
     * 分页滚动
     * @param current_position
     * @param position_offet
     * @param position_offet_pixel
     */
    public abstract void onPageScrolled(int current_position, float position_offet, int position_offet_pixel);
    /**
     * 选中新的分页
     * @param position
     */
    public abstract void onPageSelected(int position);
}
