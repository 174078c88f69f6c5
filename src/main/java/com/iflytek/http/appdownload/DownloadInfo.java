/*
 * Holds one download's app identity, URLs and state (starting at 1), and derives its file as app
 * directory + name + ".apk". buildFilePath keeps that path only when its canonical form stays
 * inside the directory. Example: name "../x" under "/sdcard/apps/" falls back to
 * "/sdcard/apps/x.apk", and an IOException takes the same fallback.
 */
package com.iflytek.http.appdownload;

import com.iflytek.ui.helper.StoragePaths;

import java.io.File;
import java.io.IOException;

public class DownloadInfo {

	public String sourceUrl;
	public String downloadUrl;
	public String appId;
	public String appName;
	public String filePath;
	public int state;

	public DownloadInfo(String appID, String appName, String downloadUrl,
			String sUrl) {
		this.appId = appID;
		this.appName = appName;
		this.downloadUrl = downloadUrl;
		this.sourceUrl = sUrl;
		this.state = 1;
		this.filePath = buildFilePath(StoragePaths.getInstance().getAppPath(),
				this.appName);
	}

	private static String buildFilePath(String base, String name) {
		String dir = String.valueOf(base);
		String path = dir + name + ".apk";
		try {
			File baseDir = new File(dir.length() == 0 ? "." : dir)
					.getCanonicalFile();
			File target = new File(path).getCanonicalFile();
			if (target.getPath().startsWith(
					baseDir.getPath() + File.separator)) {
				return path;
			}
		} catch (IOException e) {
		}
		return dir + new File(String.valueOf(name)).getName() + ".apk";
	}
}
