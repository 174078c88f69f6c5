/*
 * Hands out increasing int ids from one shared counter; nextId is synchronized, so the increment
 * and the read happen as one step, and the first id is 1.
 */
package com.iflytek.utility;

/**
 * 进程内唯一的加载id（图片加载请求用）。
 */
public class IdGenerator {

	private static IdGenerator instance;
	private int lastId = 0;

	public static synchronized IdGenerator getInstance() {
		if (instance == null) {
			instance = new IdGenerator();
		}
		return instance;
	}

	public synchronized int nextId() {
		lastId++;
		return lastId;
	}
}
