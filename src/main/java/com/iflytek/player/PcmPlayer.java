/*
 * Plays the raw PCM of a StreamItem through an AudioTrack in streaming mode. play() works out the
 * duration in milliseconds from the item's byte length and format, builds the track, then starts a
 * worker thread (run) that reads buffers from the item and writes them to the track. The worker
 * stops when the data ends, when the thread is interrupted or when stop() clears playThread. The
 * track's 10 ms periodic callback advances position, and the marker callback at the computed
 * duration calls onPlaybackComplete, which reports completion once per play and clears pending
 * handler message 0. The worker polls the shared state field to wait while paused.
 */
package com.iflytek.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.AudioTrack.OnPlaybackPositionUpdateListener;
import android.os.Handler;

import com.iflytek.player.item.AudioFormat;
import com.iflytek.player.item.StreamItem;
import com.iflytek.utility.LogUtil;

import java.io.IOException;

public class PcmPlayer extends AbstractPlayer implements OnPlaybackPositionUpdateListener, Runnable {

	private PlayerListener listener;
	private AudioTrack track;
	private StreamItem streamItem;

	// 播放长度毫秒数
	private int durationMs = 0;
	// 缓冲区长度
	private int bufferSize = 0;
	private byte[] buffer = null;
	private int notifyPeriod;

	// 正在播放的位置。
	private int position = 0;

	private PlayState state = PlayState.UNINIT;
	private AudioFormat format;
	private Thread playThread;

	/**
	 * While true, the worker loop sleeps 10 ms per pass without reading or writing.
	 */
	private boolean throttled = false;

	/**
	 * Keeps onPlayCompleted to one call per play(); play() resets it.
	 */
	private boolean completed = false;

	/**
	 * Sizes the read buffer to the platform minimum for the format and gives the track twice that,
	 * so one buffer can be queued while another plays. Anything other than 1 channel is treated as
	 * stereo, and anything other than 8 bits is treated as 16-bit.
	 */
	private int setupTrack() {
		int channelConfig = format.channels == 1 ? android.media.AudioFormat.CHANNEL_CONFIGURATION_MONO
				: android.media.AudioFormat.CHANNEL_CONFIGURATION_STEREO;
		int encoding = format.bitsPerSample == 8 ? android.media.AudioFormat.ENCODING_PCM_8BIT
				: android.media.AudioFormat.ENCODING_PCM_16BIT;
		bufferSize = AudioTrack.getMinBufferSize(format.sampleRate,
				channelConfig, encoding);
		buffer = new byte[bufferSize];
		track = new AudioTrack(AudioManager.STREAM_MUSIC, format.sampleRate,
				channelConfig, encoding, bufferSize * 2, AudioTrack.MODE_STREAM);

		// 设置监听器，每当播放到对方指定帧数，就会出发监听器
		// 我们设置每播放10ms就触发监听器
		notifyPeriod = format.sampleRate * 10 / 1000;
		// At 16000 Hz the period is 160 frames, so onPeriodicNotification fires about every 10 ms
		// of playback.
		track.setPositionNotificationPeriod(notifyPeriod);
		// The long cast keeps sampleRate * durationMs from overflowing int: 44100 Hz times 60000
		// ms is about 2.6 billion. At 16000 Hz and 3000 ms the marker sits at frame 48000.
		int markerPos = (int) ((long) format.sampleRate * this.durationMs / 1000);
		track.setNotificationMarkerPosition(markerPos);
		track.setPlaybackPositionUpdateListener(this);
		resetState();
		return 0;
	}

	private void resetState() {
	}

	/**
	 * Returns -1 for a null item or a null format. In the null-format case onPlayOpening has
	 * already fired and state stays OPENING. The item must be a StreamItem or the cast throws.
	 */
	@Override
	public int play(PlayableItem item) {
		int ret = -1;
		if (item != null) {
			completed = false;
			state = PlayState.OPENING;
			if (listener != null) {
				listener.onPlayOpening();
			}
			streamItem = (StreamItem) item;
			position = streamItem.getStartPosition();
			format = streamItem.getFormat();
			if (format != null) {

				long dataLength = streamItem.getDataLength();

				// 双声道左右声道交错存放
				if (format.channels == 2) {
					dataLength = dataLength / 2;
				}
				// Duration in ms is bytes * 8000 / (bits * rate) on the per-channel byte count.
				// For example, 64000 bytes of 16-bit stereo at 16000 Hz halve to 32000, giving
				// 32000 * 8000 / 256000 = 1000 ms.
				durationMs = (int) (dataLength * 1000 * 8 / (format.bitsPerSample * format.sampleRate));
				LogUtil.log("fgtian", "PCM数据长度：" + dataLength);
				LogUtil.log("fgtian", "PCM bits: " + format.bitsPerSample);
				LogUtil.log("fgtian", "PCM 采样率：" + format.sampleRate);
				LogUtil.log("fgtian", "PCM 时长： " + durationMs / 1000);

				// Clips shorter than one second get message 0 posted one second later.
				if(durationMs / 1000 <= 0){
					handler.sendEmptyMessageDelayed(0, 1 * 1000);
				}
				// position holds the start offset in ms, so when less than a second remains a
				// message is posted after exactly that remainder.
				if(durationMs - position < 1000){
					handler.sendEmptyMessageDelayed(0, (durationMs - position));
				}
				
				if (format.bitsPerSample != 16 && format.bitsPerSample != 8) {
					LogUtil.e("PCMPlayer", "注意：可能比特率传递错了，应该传递8或者16");
				}

				// The track and buffer must exist before the worker starts, since run() uses both
				// at once.
				setupTrack();

				state = PlayState.PLAYING;
				if (listener != null) {
					listener.onPlayStarted();
				}
				playThread = new Thread(this);
				playThread.start();
				ret = 0;
			}
		}
		return ret;
	}

	@Override
	public void setPlayRange(int startTime, int endTime) {
		resetState();
	}

	@Override
	public void init(Context context) {
		state = PlayState.READY;
	}

	@Override
	public void setListener(PlayerListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean canPlay(PlayerType type) {
		return type == PlayerType.TypePCM;
	}

	@Override
	public void release() {
		stop();
	}

	@Override
	public boolean pause() {
		if (state == PlayState.PLAYING) {
			state = PlayState.PAUSED;
			try {
				track.pause();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (listener != null) {
				listener.onPlayPaused();
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean resume() {
		// track.play() runs before state changes, so when the worker leaves its pause wait the
		// track is already running.
		if (state == PlayState.PAUSED) {
			track.play();
			state = PlayState.PLAYING;
			if (listener != null) {
				listener.onPlayResumed();
			}
			return true;
		}
		return false;
	}

	@Override
	public int stop() {
		try {
			if (track != null) {
				try {
					track.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
				track = null;
			}
			if (playThread != null) {
				playThread.interrupt();
				playThread = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (streamItem != null) {
			try {
				streamItem.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			streamItem = null;
		}
		state = PlayState.READY;
		if (listener != null) {
			listener.onPlayStopped();
		}
		return 0;
	}

	@Override
	public PlayState getState() {
		return state;

	}

	@Override
	public boolean isBuffering() {
		return false;
	}

	@Override
	public int getDuration() {
		return durationMs;
	}

	/**
	 * In ms: the item's start offset plus 10 per periodic notification.
	 */
	@Override
	public int getPosition() {
		return position;
	}

	@Override
	public void onMarkerReached(AudioTrack track) {
		LogUtil.log("fgtian", "play complete1");

		state = PlayState.READY;
		onPlaybackComplete();
	}

	@Override
	public void onPeriodicNotification(AudioTrack track) {

		// Each notification stands for notifyPeriod frames, that is 10 ms.
		position += 10;

		// In the last second this posts a new delayed message on every notification;
		// onPlaybackComplete removes all of them.
		if(durationMs - position <= 1*1000){
			handler.sendEmptyMessageDelayed(0, 1*1000);
		}
	}

	@Override
	public void run() {
		// A local copy, so writes and the final release still work after stop() nulls the field.
		AudioTrack track = this.track;
		try {
			int count = streamItem.read(buffer);
			// The first buffer is written before play() so the track starts with data queued.
			track.write(buffer, 0, count);
			track.play();
			count = streamItem.read(buffer);
			// Thread.interrupted() also clears the interrupt flag.
			while (count > 0 && playThread != null && !Thread.interrupted()) {
				try {
					if (throttled) {
						Thread.sleep(10);
						continue;
					}
					// 睡眠0ms，相当于让给线程切换掉，等待别的线程执行
					Thread.sleep(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
				synchronized (this) {
					if (track == null) {
						return;
					}
					track.write(buffer, 0, count);
				}

				count = streamItem.read(buffer);
				// 如果处于暂停状态，一直等待
				while (state == PlayState.PAUSED) {
					// An interrupt here lands in the outer catch, which ends the loop and still
					// reaches the release below.
					Thread.sleep(100);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (track != null)
			track.release();

	}

	/**
	 * Reaching this again after completion only resets state and clears messages, because
	 * completed is already set.
	 */
	final void onPlaybackComplete() {
		state = PlayState.READY;
		if (listener != null && !completed) {
			completed = true;
			listener.onPlayCompleted();
			LogUtil.log("fgtian", "play complete");
		}
		handler.removeMessages(0);
	}
	
	/**
	 * Initialized with the other fields when the player is constructed, so play() can already post
	 * to it.
	 */
	private Handler handler = new PcmPlayerHandler(this);
}
