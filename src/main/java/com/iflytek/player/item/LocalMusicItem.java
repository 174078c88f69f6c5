/*
 * Playable item for a local file path. Resolving and cancelling do nothing, and items match when
 * their paths match as described below.
 */
package com.iflytek.player.item;

import android.content.Context;

import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayableItem.PlayableItemType;
import com.iflytek.player.PlayerType;
import com.iflytek.player.ResultCallback;
import com.iflytek.player.UriItem;

public class LocalMusicItem extends UriItem {

	private String path = null;

	public LocalMusicItem(String path) {
		this.path = path;
	}

	/**
	 * Throws IllegalArgumentException when the item was constructed with a null path.
	 */
	@Override
	public String getPath() {
		if (path == null) {
			throw new IllegalArgumentException("本地音乐：没有设置路径");
		}
		return path;
	}

	@Override
	public void cancel() {
	}

	@Override
	public PlayableItemType getItemType() {
		return PlayableItemType.Type_Local;
	}

	@Override
	public PlayerType getPlayerType() {
		return PlayerType.TypeLocalMusic;
	}

	@Override
	public boolean isSameItem(PlayableItem item) {
		boolean ret = false;
		do {
			if (item == null) {
				break;
			}
			if (!(item instanceof LocalMusicItem)) {
				break;
			}
			if (this.path == null) {
				break;
			}
			String thisPath = this.path;
			// Dropping the first four characters turns "/mnt/sdcard/a.mp3" into "/sdcard/a.mp3",
			// so the two spellings compare equal, also ignoring case.
			if (thisPath.startsWith("/mnt/")) {
				thisPath = this.path.substring(4);
			}
			String otherPath = ((LocalMusicItem) item).path;
			if (otherPath == null) {
				break;
			}
			if (otherPath.startsWith("/mnt/")) {
				otherPath = otherPath.substring(4);
			}
			ret = thisPath.equalsIgnoreCase(otherPath);
		} while (false);
		return ret;
	}

	@Override
	public boolean isSeekable() {
		return true; // 本地音乐可以拖动。
	}

	@Override
	public void resolve(Context context, ResultCallback callback) {
	}

}
