/*
 * Callback run when the user taps the picture in a PicDialog, just before that dialog closes.
 */
package com.iflytek.control.dialog;

public interface PicClickListener {
	public void onClickPic();
}
