package com.iflytek.player;

import android.content.Context;

/**
 * One way of playing items. Times are in milliseconds.
 */
public abstract class AbstractPlayer {

	public abstract void init(Context context);

	public abstract void setPlayRange(int startTime, int endTime);

	public abstract void setListener(PlayerListener listener);

	public abstract boolean canPlay(PlayerType type);

	/**
	 * Returns 0 when playback started (or is opening), -1 otherwise.
	 */
	public abstract int play(PlayableItem item);

	public abstract boolean pause();

	public abstract boolean resume();

	public abstract int stop();

	public abstract void release();

	public abstract PlayState getState();

	public abstract boolean isBuffering();

	public abstract int getDuration();

	public abstract int getPosition();
}
