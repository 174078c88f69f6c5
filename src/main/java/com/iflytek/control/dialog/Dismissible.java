/*
 * Lets other code close a dialog without knowing its concrete type.
 */
package com.iflytek.control.dialog;

/**
 * 可以由外部关闭的弹框。
 */
public interface Dismissible {
	void close();
}
