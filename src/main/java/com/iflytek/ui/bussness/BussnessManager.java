/*
 * A lazily created singleton that holds one OpenRingHandler for the whole process.
 */
package com.iflytek.ui.bussness;

/**
 * 业务（彩铃 / DIY彩铃）操作的入口。
 */
public class BussnessManager {

	private static BussnessManager instance;

	private final OpenRingHandler openRingHandler = new OpenRingHandler();

	/**
	 * synchronized, so two first calls racing cannot create two instances.
	 */
	public static synchronized BussnessManager getInstance() {
		if (instance == null) {
			instance = new BussnessManager();
		}
		return instance;
	}

	public OpenRingHandler getOpenRingHandler() {
		return openRingHandler;
	}
}
