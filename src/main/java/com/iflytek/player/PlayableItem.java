package com.iflytek.player;

import java.io.IOException;

/**
 * Base of everything the player can play. The defaults describe a local item that needs no proxy,
 * cannot seek and holds nothing to close.
 */
public abstract class PlayableItem {

	public enum PlayableItemType {
		Type_Local, Type_MultiPCM, Type_TTS, Type_Url
	}

	public abstract PlayableItemType getItemType();

	public abstract PlayerType getPlayerType();

	/**
	 * Public, because the notification compares items from another package.
	 */
	public boolean isSameItem(PlayableItem item) {
		return this == item;
	}

	public boolean useProxy() {
		return false;
	}

	public boolean isRemote() {
		return false;
	}

	public boolean isWapNetwork() {
		return false;
	}

	public boolean isSeekable() {
		return false;
	}

	public int getPriority() {
		return 0;
	}

	public void cancel() {
	}

	public void close() throws IOException {
	}
}
