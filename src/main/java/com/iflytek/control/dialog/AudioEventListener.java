package com.iflytek.control.dialog;

/**
 * 铃声操作面板交给开通业务流程（RingOrderService）的第二个监听者：由面板打开开通业务的页面，页面结果回到面板。
 */
public interface AudioEventListener {
	/**
	 * 打开开通业务的页面（OpenBizActivity），type 为开通类型：1 彩铃，2 DIY彩铃，3 两者。
	 */
	void showOrderPage(int type, String ringName);
}
