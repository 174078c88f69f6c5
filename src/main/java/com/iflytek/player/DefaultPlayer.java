/*
 * Plays one item at a time and drives a simple state machine: UNINIT until init, READY when idle,
 * OPENING while MediaPlayer prepares asynchronously, then PLAYING or PAUSED. play replaces any
 * previous MediaPlayer, and onPrepared seeks to the range start, starts playback and begins
 * checking for the range end. Completion, error, stop and release all drop the MediaPlayer and
 * return to READY. The range-end checks run through a main-looper Handler that reposts this
 * object.
 */
package com.iflytek.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

/**
 * Plays local files, and URLs it is given, with android.media.MediaPlayer. A play range starts
 * at its start and completes at its end.
 */
public class DefaultPlayer extends AbstractPlayer implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, Runnable {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private MediaPlayer mediaPlayer;
	private PlayerListener listener;
	private PlayState state = PlayState.UNINIT;
	/**
	 * Both bounds start at -1, meaning unbounded; each is used only when above zero.
	 */
	private int rangeStart = -1;
	private int rangeEnd = -1;

	@Override
	public void init(Context context) {
		if (state == PlayState.UNINIT) {
			state = PlayState.READY;
		}
	}

	@Override
	public void setPlayRange(int startTime, int endTime) {
		rangeStart = startTime;
		rangeEnd = endTime;
	}

	@Override
	public void setListener(PlayerListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean canPlay(PlayerType type) {
		return type == PlayerType.TypeLocalMusic || type == PlayerType.TypeNetMusic;
	}

	@Override
	public int play(PlayableItem item) {
		// Dropping the old player first means its late callbacks fail the mp != mediaPlayer checks
		// below.
		releasePlayer();
		if (!(item instanceof UriItem)) {
			return -1;
		}
		String path = ((UriItem) item).getPath();
		if (path == null) {
			return -1;
		}
		MediaPlayer mp = new MediaPlayer();
		mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mp.setOnPreparedListener(this);
		mp.setOnCompletionListener(this);
		mp.setOnErrorListener(this);
		try {
			mp.setDataSource(path);
			mp.prepareAsync();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			mp.release();
			// The old player is already gone, so a failed start also leaves the player idle.
			state = PlayState.READY;
			return -1;
		}
		mediaPlayer = mp;
		state = PlayState.OPENING;
		if (listener != null) {
			listener.onPlayOpening();
		}
		return 0;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Ignores callbacks from a player that has since been replaced or released.
		if (mp != mediaPlayer) {
			return;
		}
		// Seeks before starting so playback begins at the range start rather than at zero.
		if (rangeStart > 0) {
			mp.seekTo(rangeStart);
		}
		mp.start();
		state = PlayState.PLAYING;
		watchRangeEnd();
		if (listener != null) {
			listener.onPlayStarted();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mp != mediaPlayer) {
			return;
		}
		releasePlayer();
		state = PlayState.READY;
		if (listener != null) {
			listener.onPlayCompleted();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (mp == mediaPlayer) {
			releasePlayer();
			state = PlayState.READY;
			if (listener != null) {
				listener.onPlayError(what);
			}
		}
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	/**
	 * Checks the end of the play range and completes there.
	 */
	@Override
	public void run() {
		if (mediaPlayer != null && state == PlayState.PLAYING) {
			// For example, with rangeEnd 30000 and position 27500, the next check comes in 2500
			// ms; at or past the end, playback completes.
			int left = rangeEnd - mediaPlayer.getCurrentPosition();
			if (left <= 0) {
				onCompletion(mediaPlayer);
			} else {
				handler.postDelayed(this, left);
			}
		}
	}

	private void watchRangeEnd() {
		// Clears any queued check so at most one is pending, even after repeated resumes.
		handler.removeCallbacks(this);
		if (rangeEnd > 0) {
			handler.post(this);
		}
	}

	@Override
	public boolean pause() {
		if (state == PlayState.PLAYING) {
			mediaPlayer.pause();
			state = PlayState.PAUSED;
			// The position does not move while paused, so the range check stops here and resume
			// reposts it.
			handler.removeCallbacks(this);
			if (listener != null) {
				listener.onPlayPaused();
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean resume() {
		if (state == PlayState.PAUSED) {
			mediaPlayer.start();
			state = PlayState.PLAYING;
			watchRangeEnd();
			if (listener != null) {
				listener.onPlayResumed();
			}
			return true;
		}
		return false;
	}

	@Override
	public int stop() {
		releasePlayer();
		// Reports a stop even when nothing was playing, unlike release.
		state = PlayState.READY;
		if (listener != null) {
			listener.onPlayStopped();
		}
		return 0;
	}

	@Override
	public void release() {
		releasePlayer();
		state = PlayState.READY;
	}

	private void releasePlayer() {
		// Cancels the pending range check first so run never touches a released player.
		handler.removeCallbacks(this);
		if (mediaPlayer != null) {
			try {
				mediaPlayer.release();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mediaPlayer = null;
		}
	}

	@Override
	public PlayState getState() {
		return state;
	}

	@Override
	public boolean isBuffering() {
		return state == PlayState.OPENING;
	}

	@Override
	public int getDuration() {
		// Reads MediaPlayer only once it is prepared; 0 while opening or idle.
		if (mediaPlayer != null && (state == PlayState.PLAYING || state == PlayState.PAUSED)) {
			return mediaPlayer.getDuration();
		}
		return 0;
	}

	@Override
	public int getPosition() {
		if (mediaPlayer != null && (state == PlayState.PLAYING || state == PlayState.PAUSED)) {
			return mediaPlayer.getCurrentPosition();
		}
		return 0;
	}
}
