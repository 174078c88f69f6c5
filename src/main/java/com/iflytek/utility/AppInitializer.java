/*
 * Turns on LogUtil at startup only when the log file path from StoragePaths exists on storage; the
 * lazily created singleton keeps no state of its own.
 */
package com.iflytek.utility;

import com.iflytek.ui.helper.StoragePaths;

import java.io.File;

/**
 * 应用启动时的工具层初始化：存储根目录下有 log.ini 时打开日志。
 */
public class AppInitializer {

	private static AppInitializer instance;

	public static synchronized AppInitializer getInstance() {
		if (instance == null) {
			instance = new AppInitializer();
		}
		return instance;
	}

	public void init() {
		if (new File(StoragePaths.getInstance().getLogFilePath()).exists()) {
			LogUtil.enable();
		}
	}
}
