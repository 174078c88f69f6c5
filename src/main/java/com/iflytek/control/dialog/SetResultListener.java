package com.iflytek.control.dialog;

/**
 * type is the action code 1 to 5 that was current when the result came back.
 */
public interface SetResultListener {
    /**
     * 设置铃声成功
     * @param type
     */
    public void onSetSuccess(int type);
    /**
     * 设置失败
     * @param type
     */
    public void onSetFailed(int type);
    /**
     * 取消设置
     */
    public void onCancelSet();
}
