package com.iflytek.player;

/**
 * UNINIT before anything was played, READY when idle, PREPARE while the service resolves or hands
 * over an item, OPENING while a player opens and buffers it, then PLAYING or PAUSED.
 */
public enum PlayState {
	UNINIT, READY, PREPARE, OPENING, PLAYING, PAUSED
}
