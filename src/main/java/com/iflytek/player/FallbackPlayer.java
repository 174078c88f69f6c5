package com.iflytek.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.player.streamplayer.StreamAudioPlayer;

/**
 * Registered last, it takes every item that is not PCM and streams its path or URL through
 * StreamAudioPlayer (own HTTP reader and decoders). Each play() gets a new StreamAudioPlayer;
 * events of one that was stopped or replaced are dropped. Listener calls arrive on the handler's
 * thread; pause, resume and stop report at once.
 */
public class FallbackPlayer extends AbstractPlayer {

	private final Handler handler;
	protected Context context;
	private PlayerListener listener;
	private StreamAudioPlayer player;
	private int rangeStart = -1;
	private int rangeEnd = -1;

	public FallbackPlayer() {
		this(new Handler(Looper.getMainLooper()));
	}

	protected FallbackPlayer(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void init(Context context) {
		this.context = context;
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
		return type != PlayerType.TypePCM;
	}

	/**
	 * The path to open; subclasses may rewrite it.
	 */
	protected String resolvePath(PlayableItem item, String path) {
		return path;
	}

	@Override
	public int play(PlayableItem item) {
		releasePlayer();
		if (!(item instanceof UriItem)) {
			return -1;
		}
		String path = ((UriItem) item).getPath();
		if (path == null) {
			return -1;
		}
		Relay relay = new Relay();
		player = new StreamAudioPlayer(relay);
		relay.source = player;
		player.play(resolvePath(item, path), Math.max(rangeStart, 0), rangeEnd);
		return 0;
	}

	@Override
	public boolean pause() {
		if (player != null && player.pause()) {
			if (listener != null) {
				listener.onPlayPaused();
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean resume() {
		if (player != null && player.resume()) {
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
		if (listener != null) {
			listener.onPlayStopped();
		}
		return 0;
	}

	@Override
	public void release() {
		releasePlayer();
	}

	private void releasePlayer() {
		StreamAudioPlayer current = player;
		player = null;
		if (current != null) {
			current.stop();
			current.release();
		}
	}

	@Override
	public PlayState getState() {
		StreamAudioPlayer current = player;
		return current != null ? current.getState() : PlayState.READY;
	}

	@Override
	public boolean isBuffering() {
		StreamAudioPlayer current = player;
		return current != null && current.isBuffering();
	}

	@Override
	public int getDuration() {
		StreamAudioPlayer current = player;
		return current != null ? current.getDuration() : 0;
	}

	@Override
	public int getPosition() {
		StreamAudioPlayer current = player;
		return current != null ? current.getPosition() : 0;
	}

	/**
	 * Hands one StreamAudioPlayer's events to the listener on the handler's thread, while that
	 * player is still the current one. Pause, resume and stop are reported by the calls above.
	 */
	private class Relay implements PlayerListener {
		StreamAudioPlayer source;

		private void post(final int event, final int code) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (source != player || listener == null) {
						return;
					}
					switch (event) {
					case 0:
						listener.onPlayOpening();
						break;
					case 1:
						if (source.getState() != PlayState.PAUSED) {
							listener.onPlayStarted();
						}
						break;
					case 2:
						player = null;
						listener.onPlayCompleted();
						break;
					default:
						player = null;
						source.release();
						listener.onPlayError(code);
						break;
					}
				}
			});
		}

		@Override
		public void onPlayOpening() {
			post(0, 0);
		}

		@Override
		public void onPlayStarted() {
			post(1, 0);
		}

		@Override
		public void onPlayPaused() {
		}

		@Override
		public void onPlayResumed() {
		}

		@Override
		public void onPlayStopped() {
		}

		@Override
		public void onPlayCompleted() {
			post(2, 0);
		}

		@Override
		public void onPlayError(int errorCode) {
			post(3, errorCode);
		}
	}
}
