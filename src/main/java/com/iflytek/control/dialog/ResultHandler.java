/*
 * Lets a dialog pass on an activity result it was handed.
 */
package com.iflytek.control.dialog;

import android.content.Intent;

/**
 * 接收弹框转交的页面返回结果。
 */
public interface ResultHandler {
	void handleActivityResult(int resultCode, int requestCode, Intent data);
}
