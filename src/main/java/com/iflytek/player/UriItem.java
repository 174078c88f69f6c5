package com.iflytek.player;

import android.content.Context;

/**
 * An item played from a path or URL. Items that must first fetch their URL (TTS) do it in
 * resolve and report through notifyResult.
 */
public abstract class UriItem extends PlayableItem {

	private String gid;
	private ResultCallback callback;

	public UriItem() {
	}

	public UriItem(String gid) {
		this.gid = gid;
	}

	/**
	 * The file path or URL to play; null while it is not resolved yet.
	 */
	public abstract String getPath();

	/**
	 * Keeps the callback for notifyResult. Subclasses that need a request start it after calling
	 * this.
	 */
	public void resolve(Context context, ResultCallback callback) {
		this.callback = callback;
	}

	/**
	 * Drops the callback, so a result that arrives later reaches nobody.
	 */
	@Override
	public void cancel() {
		callback = null;
	}

	protected void notifyResult(String url, int code, String description) {
		ResultCallback cb = callback;
		if (cb != null) {
			cb.onResult(url, code, description);
		}
	}
}
