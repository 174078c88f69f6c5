package com.iflytek.control;

/**
 * 进度来源
 */
public interface ProgressSource {
    /**
     * 获取毫秒精度的当前进度
     */
    public int getCurProgressInMilli();

    /**
     * 获取毫秒精度的进度最大值
     */
    public int getMaxProgressInMilli();

}
