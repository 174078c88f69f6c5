package com.iflytek.player;

import android.os.Handler;

/**
 * Streams the items that ask for the proxy (network music and TTS) ahead of the other players.
 * On a WAP connection their URL is rewritten for the local proxy.
 */
public class NetProxyPlayer extends FallbackPlayer {

	public NetProxyPlayer(Handler handler) {
		super(handler);
	}

	@Override
	public boolean canPlay(PlayerType type) {
		return type == PlayerType.TypeNetMusic || type == PlayerType.TypeTTS;
	}

	@Override
	protected String resolvePath(PlayableItem item, String path) {
		return item.isWapNetwork() ? WapUrlRewriter.rewriteWapUrl(context, path) : path;
	}
}
