/*
 * Callback that receives the sound-effect item chosen in a dialog.
 */
package com.iflytek.control.dialog;

import com.iflytek.http.protocol.revbs.RevbItem;

/**
 * 音效弹框里选中了一种音效。
 */
public interface EqualizerSelectListener {
	void onEqualizerSelect(RevbItem item);
}
