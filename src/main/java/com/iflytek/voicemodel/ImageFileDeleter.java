/*
 * Deletes the file at the given path if it exists, ignoring whether deletion succeeded.
 */
package com.iflytek.voicemodel;

import java.io.File;

/**
 * 删除本地缓存的图片文件。
 */
public class ImageFileDeleter {

	public static void delete(String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}
}
