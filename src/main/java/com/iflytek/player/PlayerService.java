package com.iflytek.player;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.iflytek.utility.PhoneNoDisturb;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

/**
 * The app's one player. MyApplication starts and binds it; callers reach it through
 * MyApplication.ensurePlayerService or PlayerHolder. It owns a PlayerProxy, keeps the current item
 * (the very object passed to play) and its state, and announces every change with a local
 * broadcast: ACTION_PLAY_STATE_CHANGED (extra EXTRA_PLAY_STATE, a PlayState name) on each state
 * change, ACTION_PLAYBACK_PREPARE when an item is taken, ACTION_REQUEST_URL_START/END around the
 * URL request of a TTS item, ACTION_PLAYBACK_COMPLETE at the end and ACTION_PLAYBACK_ERROR (extra
 * EXTRA_ERROR_DESC when known) on failure.
 */
public class PlayerService extends Service implements PlayerListener, ResultCallback {

	public static final String ACTION_REQUEST_URL_START = "com.iflytek.ringdiy.requesturl.start";
	public static final String ACTION_REQUEST_URL_END = "com.iflytek.ringdiy.requesturl.end";
	public static final String ACTION_PLAY_STATE_CHANGED = "com.iflytek.ringdiy.playstatechanged";
	public static final String ACTION_PLAYBACK_COMPLETE = "com.iflytek.ringdiy.playbackcomplete";
	public static final String ACTION_PLAYBACK_PREPARE = "com.iflytek.ringdiy.playbackprepare";
	public static final String ACTION_PLAYBACK_ERROR = "com.iflytek.ringdiy.playbackerror";
	public static final String EXTRA_PLAY_STATE = "play_state";
	public static final String EXTRA_ERROR_DESC = "error_desc";

	private static PlayerService instance;

	private final IBinder binder = new PlayerBinder();
	private PlayerProxy player;
	private PlayableItem currentItem;
	private volatile PlayState state = PlayState.UNINIT;
	private PhoneNoDisturb noDisturb;
	private MediaPlayer startSoundPlayer;

	/**
	 * What onBind returns; the connection gets the service from it.
	 */
	public class PlayerBinder extends Binder {
		public PlayerService getService() {
			return PlayerService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		player = new PlayerProxy(true);
		player.init(this);
		player.setListener(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		stop();
		player.release();
		releaseStartSound();
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * A push message was opened: the ring being previewed stops.
	 */
	public static void onPushMessageClicked(Context context) {
		PlayerService service = instance;
		if (service != null) {
			service.stop();
		}
	}

	/**
	 * Stops what plays and takes item. An item without its URL yet (TTS) is resolved first.
	 * Returns 0 when playback is under way, -1 when it failed at once.
	 */
	public synchronized int play(PlayableItem item) {
		if (item == null) {
			return -1;
		}
		stop();
		currentItem = item;
		setState(PlayState.PREPARE);
		send(new Intent(ACTION_PLAYBACK_PREPARE));
		if (item instanceof UriItem) {
			String path;
			try {
				path = ((UriItem) item).getPath();
			} catch (IllegalArgumentException e) {
				fail(e.getMessage());
				return -1;
			}
			if (path == null) {
				send(new Intent(ACTION_REQUEST_URL_START));
				((UriItem) item).resolve(this, this);
				return 0;
			}
		}
		return startPlayer(item);
	}

	@Override
	public synchronized void onResult(String url, int code, String description) {
		send(new Intent(ACTION_REQUEST_URL_END));
		if (currentItem == null || state != PlayState.PREPARE) {
			return;
		}
		if (code != 0 || url == null) {
			fail(description);
		} else {
			startPlayer(currentItem);
		}
	}

	private int startPlayer(PlayableItem item) {
		int ret = player.play(item);
		if (ret != 0) {
			fail(null);
		}
		return ret;
	}

	public synchronized boolean pause() {
		boolean ret = player.pause();
		if (ret) {
			setState(PlayState.PAUSED);
		}
		return ret;
	}

	public synchronized boolean resume() {
		boolean ret = player.resume();
		if (ret) {
			setState(PlayState.PLAYING);
		}
		return ret;
	}

	/**
	 * Stops playback; the current item stays, so callers can still compare against it.
	 */
	public synchronized void stop() {
		if (currentItem != null) {
			currentItem.cancel();
		}
		if (state != PlayState.READY && state != PlayState.UNINIT) {
			player.stop();
			setState(PlayState.READY);
		}
	}

	public PlayState getPlayState() {
		return state;
	}

	public PlayableItem getCurrentItem() {
		return currentItem;
	}

	/**
	 * Length of the current item in ms, 0 while unknown.
	 */
	public int getDuration() {
		return player.getDuration();
	}

	/**
	 * Played share of the current item, 0 to 100.
	 */
	public int getPlayProgress() {
		int duration = player.getDuration();
		if (duration <= 0) {
			return 0;
		}
		return (int) Math.min(100, (long) player.getPosition() * 100 / duration);
	}

	public void setNoDisturb(PhoneNoDisturb noDisturb) {
		this.noDisturb = noDisturb;
	}

	/**
	 * Plays the sound of the app's start, a file path or an asset name, on its own player so
	 * the ring state is untouched. Nothing plays inside the do-not-disturb hours.
	 */
	public void playStartSound(String path) {
		if (path == null || path.trim().length() == 0 || isQuietTime()) {
			return;
		}
		releaseStartSound();
		MediaPlayer mp = new MediaPlayer();
		mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			if (new File(path).exists()) {
				mp.setDataSource(path);
			} else {
				AssetFileDescriptor fd = getAssets().openFd(path);
				mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
				fd.close();
			}
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			mp.release();
			return;
		}
		mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				releaseStartSound();
			}
		});
		startSoundPlayer = mp;
		mp.prepareAsync();
	}

	private void releaseStartSound() {
		if (startSoundPlayer != null) {
			startSoundPlayer.release();
			startSoundPlayer = null;
		}
	}

	/**
	 * Inside the do-not-disturb window, which may pass midnight (23:00-07:00).
	 */
	private boolean isQuietTime() {
		PhoneNoDisturb settings = noDisturb;
		if (settings == null || !settings.mWorking || !settings.isValid()) {
			return false;
		}
		Calendar now = Calendar.getInstance();
		int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		int start = settings.mStartHour * 60 + settings.mStartMinute;
		int end = settings.mEndHour * 60 + settings.mEndMinute;
		return start <= end ? minute >= start && minute <= end : minute >= start || minute <= end;
	}

	@Override
	public synchronized void onPlayOpening() {
		setState(PlayState.OPENING);
	}

	@Override
	public synchronized void onPlayStarted() {
		setState(PlayState.PLAYING);
	}

	@Override
	public synchronized void onPlayPaused() {
		setState(PlayState.PAUSED);
	}

	@Override
	public synchronized void onPlayResumed() {
		setState(PlayState.PLAYING);
	}

	@Override
	public synchronized void onPlayStopped() {
		setState(PlayState.READY);
	}

	@Override
	public synchronized void onPlayCompleted() {
		setState(PlayState.READY);
		send(new Intent(ACTION_PLAYBACK_COMPLETE));
	}

	@Override
	public synchronized void onPlayError(int errorCode) {
		fail(null);
	}

	private void fail(String description) {
		setState(PlayState.READY);
		Intent intent = new Intent(ACTION_PLAYBACK_ERROR);
		if (description != null) {
			intent.putExtra(EXTRA_ERROR_DESC, description);
		}
		send(intent);
	}

	private void setState(PlayState newState) {
		if (state == newState) {
			return;
		}
		state = newState;
		send(new Intent(ACTION_PLAY_STATE_CHANGED).putExtra(EXTRA_PLAY_STATE, newState.name()));
	}

	private void send(Intent intent) {
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
}
