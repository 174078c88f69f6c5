/*
 * Holds one local audio file's path and title, taken from a media-store row, and matches it
 * against a search key.
 */
package com.iflytek.utility;

import android.content.ContentValues;
import android.provider.MediaStore;

import java.io.Serializable;

/**
 * 一个本地音频：路径和名称。
 */
public class AudioInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String mPath;
	public String mName;

	/**
	 * 由媒体库的一行（DATA、TITLE列，见RingtoneHelper）构造；null时路径和名称都为null
	 */
	public AudioInfo(ContentValues values) {
		if (values != null) {
			mPath = values.getAsString(MediaStore.MediaColumns.DATA);
			mName = values.getAsString(MediaStore.MediaColumns.TITLE);
		}
	}

	/**
	 * 名称或路径含关键字（关键字已转大写）
	 */
	public boolean isMatch(String key) {
		// Only the name and path are upper-cased here, so a key passed in lower case matches no
		// letters at all.
		return (mName != null && mName.toUpperCase().contains(key))
				|| (mPath != null && mPath.toUpperCase().contains(key));
	}
}
