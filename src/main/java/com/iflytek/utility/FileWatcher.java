/*
 * Watches one directory for finished writes, moves and deletions, and passes the full path of each
 * affected file to FileUtils.registerFile for a media rescan.
 */
package com.iflytek.utility;

import android.os.FileObserver;

/**
 * 监视一个音乐目录，文件写完、移入、删除或移出时请媒体库重新扫描该文件。
 */
public class FileWatcher extends FileObserver {

	private static final int EVENTS = FileObserver.CLOSE_WRITE | FileObserver.MOVED_TO
			| FileObserver.DELETE | FileObserver.MOVED_FROM;

	private String dir;

	public FileWatcher(String dir) {
		super(dir, EVENTS);
		// The trailing slash is added once here, so dir + path always forms a full path.
		this.dir = dir.endsWith("/") ? dir : dir + "/";
	}

	@Override
	public void onEvent(int event, String path) {
		if (path == null || (event & EVENTS) == 0) {
			return;
		}
		LogUtil.log("FileWatcher", "文件变化：" + dir + path);
		FileUtils.registerFile(dir + path);
	}
}
