package com.iflytek.player;

/**
 * Player events. Players call it on the thread they run on; the service turns each call into a
 * state change and a local broadcast.
 */
public interface PlayerListener {

	void onPlayOpening();

	void onPlayStarted();

	void onPlayPaused();

	void onPlayResumed();

	void onPlayStopped();

	void onPlayCompleted();

	/**
	 * Playback failed after play() had returned 0, for example a network or decoding error.
	 */
	void onPlayError(int errorCode);
}
