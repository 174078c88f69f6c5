/*
 * Asks the system media scanner, through the application context, to rescan one file path so the
 * media store reflects its current state.
 */
package com.iflytek.utility;

import android.media.MediaScannerConnection;

import com.iflytek.ui.MyApplication;

public class FileUtils {

	/**
	 * 通知系统媒体库扫描该文件（新增、改动或已删除）
	 */
	public static void registerFile(String path) {
		MediaScannerConnection.scanFile(MyApplication.getInstance(), new String[] { path }, null, null);
	}
}
