package com.iflytek.control.dialog;

/**
 * 铃声操作面板交给开通业务流程（RingOrderService）的第二个监听者；流程不经它发送事件。
 */
public interface AudioEventListener {
}
