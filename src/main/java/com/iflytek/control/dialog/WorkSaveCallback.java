/*
 * Callbacks from RingOptionsDialog: download request for a type-0 item, and successful work save.
 */
package com.iflytek.control.dialog;

public interface WorkSaveCallback {
	public void onNeedDownload(String audioUrl);
	public void onWorkSaveAndSetSucess(String workNo, String audioUrl);
}
