package com.iflytek.player.streamplayer;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.iflytek.codec.BaseAudioDecoder;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerListener;
import com.iflytek.utility.LogUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

/**
 * Plays one file or URL: a StreamSource downloads the coded bytes into pendingQueue, a decode
 * thread (the codec found by content type) turns them into PCM through PcmOutputStream into
 * inputQueue, and PlayAudioThread writes that to an AudioTrack. Control steps run as tasks on this
 * player's own handler thread. One instance serves one playback; release() ends it.
 */
public class StreamAudioPlayer implements StreamSourceListener, DataSink, ContentTypeListener, Runnable {
   private static final String TAG = "StreamAudioPlayer";
   private static final int SOURCE_BUFFER_SIZE = 8192;
   // Decoded audio allowed to wait for the track, in ms.
   private static final int QUEUE_MS = 2000;

   volatile boolean released = false;
   volatile boolean stopped = false;
   BaseAudioDecoder decoder;
   // Decoded PCM waiting for the track.
   AudioBufferQueue inputQueue = new AudioBufferQueue();
   // Downloaded bytes the decoder has not read yet.
   AudioBufferQueue pendingQueue = new AudioBufferQueue();
   int bufferSize;
   // Format read by the frame parser from the first downloaded bytes; null until found.
   AudioParam audioParam;
   int sampleRate;
   FrameParser formatResolver;
   AudioTrack audioTrack;
   volatile boolean hasAudioData;
   volatile PlayState playState = PlayState.UNINIT;
   volatile long timestamp;
   volatile long previousTimestamp;
   PlaybackListener playbackListener;
   // The source has delivered its last byte.
   volatile boolean sourceFinished;
   // The decoder will write nothing more.
   volatile boolean allowExit;
   final Handler handler;

   private final HandlerThread controlThread;
   private final PlayerListener listener;
   private final Object lock = new Object();
   private StreamSource source;
   private String path;
   private int startMs;
   private int endMs = -1;
   private long contentLength = -1;
   private volatile long durationMs;
   private volatile boolean paused;
   private volatile boolean started;
   private volatile boolean rangeEnded;
   private int headerTries;
   private Thread decodeThread;
   private PlayAudioThread playThread;
   private long bytesPerSecond;
   private int trackBufferBytes;

   /**
    * The listener hears opening, started, stopped, completed and errors, on this player's threads.
    */
   public StreamAudioPlayer(PlayerListener listener) {
      this.listener = listener;
      this.controlThread = new HandlerThread(TAG);
      this.controlThread.start();
      this.handler = new Handler(this.controlThread.getLooper());
   }

   /**
    * Plays path (URL or file) from startMs; endMs > 0 ends it there.
    */
   public void play(String path, int startMs, int endMs) {
      this.endMs = endMs;
      this.handler.post(new LoadSourceTask(this, path, startMs));
   }

   public boolean pause() {
      if (this.stopped || this.paused) {
         return false;
      }
      this.paused = true;
      AudioTrack track = this.audioTrack;
      if (track != null) {
         track.pause();
      }
      return true;
   }

   public boolean resume() {
      if (this.stopped || !this.paused) {
         return false;
      }
      this.handler.post(new PlayerResumeTask(this));
      return true;
   }

   public void stop() {
      this.stopped = true;
      wake();
      this.handler.post(new StopTask(this));
   }

   public void release() {
      this.stopped = true;
      wake();
      this.handler.post(new ReleaseTask(this));
   }

   public PlayState getState() {
      return this.paused && !this.stopped ? PlayState.PAUSED : this.playState;
   }

   public boolean isBuffering() {
      return this.started && !this.hasAudioData && !this.allowExit && !this.paused && !this.stopped;
   }

   public int getDuration() {
      return (int) this.durationMs;
   }

   public int getPosition() {
      return (int) this.timestamp;
   }

   void loadSource(String path, int offset) {
      if (this.stopped) {
         return;
      }
      this.path = path;
      this.startMs = Math.max(0, offset);
      this.timestamp = this.startMs;
      this.playState = PlayState.OPENING;
      this.listener.onPlayOpening();
      this.handler.post(new DownloadTask(this));
   }

   void startDownload() {
      if (this.stopped) {
         return;
      }
      this.source = StreamSourceRegistry.getInstance().createSource(this.path);
      if (this.source == null) {
         handleError();
         return;
      }
      this.source.setListener(this);
      this.source.setDataSink(this);
      this.source.setContentListener(this);
      try {
         this.source.open(this.path, SOURCE_BUFFER_SIZE, true);
      } catch (FileNotFoundException e) {
         e.printStackTrace();
         handleError();
      }
   }

   /**
    * Picks the codec by content type, else by the path's extension, else MP3, and starts decoding.
    */
   @Override
   public void onContentType(String contentType) {
      if (this.decoder != null) {
         return;
      }
      CodecRegistry registry = CodecRegistry.getInstance();
      String mime = contentType == null ? null : contentType.split(";")[0].trim();
      CodecInfo codec = registry.findByMime(mime);
      if (codec == null && this.path != null) {
         String name = this.path.split("[?#]")[0];
         codec = registry.findByMime(name.substring(name.lastIndexOf('.') + 1));
      }
      if (codec == null) {
         codec = registry.findById(1);
      }
      LogUtil.log(TAG, "content type " + contentType + " -> codec " + codec.getId());
      this.formatResolver = codec.getFrameParser();
      this.decoder = codec.createDecoder();
      this.decodeThread = new Thread(this, "StreamAudioDecoder");
      this.decodeThread.start();
   }

   @Override
   public void write(byte[] data, int length) {
      if (this.stopped || this.rangeEnded) {
         return;
      }
      if (this.decoder == null) {
         onContentType(null);
      }
      if (this.audioParam == null && !this.formatResolver.isPassthrough() && this.headerTries++ < 8) {
         byte[] head = new byte[length];
         System.arraycopy(data, 0, head, 0, length);
         this.audioParam = this.formatResolver.parseHeader(head);
         if (this.audioParam != null) {
            this.sampleRate = this.audioParam.getSampleRate();
            if (this.audioParam.getBitrate() > 0 && this.contentLength > 0 && this.durationMs <= 0) {
               this.durationMs = this.contentLength * 8000 / this.audioParam.getBitrate();
            }
         }
      }
      synchronized (this.pendingQueue) {
         this.pendingQueue.offer(new AudioBuffer(data, length));
      }
      wake();
   }

   @Override
   public void onStart() {
   }

   @Override
   public void onProgress(long length) {
      this.contentLength = length;
   }

   @Override
   public void onPause() {
   }

   @Override
   public void onFinish() {
      this.sourceFinished = true;
      wake();
   }

   @Override
   public void onError(int code) {
      LogUtil.log(TAG, "source error " + code);
      handleError();
   }

   /**
    * The decode thread: frames before the start offset are decoded but not played.
    */
   @Override
   public void run() {
      BaseAudioDecoder decoder = this.decoder;
      try {
         decoder.open(this.pendingInput);
         if (decoder.getDuration() > 0) {
            this.durationMs = decoder.getDuration();
         }
         PcmOutputStream output = new PcmOutputStream(this);
         while (!this.stopped && !this.rangeEnded) {
            if (decoder.decodeFrame(decoder.getCurrentTime() < this.startMs ? null : output) < 0) {
               this.durationMs = decoder.getCurrentTime();
               break;
            }
         }
      } catch (IOException e) {
         if (!this.stopped && !this.rangeEnded) {
            e.printStackTrace();
            handleError();
            return;
         }
      } finally {
         decoder.close();
      }
      this.allowExit = true;
      if (this.playThread == null && !this.stopped) {
         // Nothing reached the track: the stream held no audio after the start offset.
         handleError();
      }
   }

   /**
    * Starts what waited for the first PCM: the track needs the decoder's rate and channels.
    */
   void flushPending() {
      if (this.audioTrack != null || this.stopped) {
         return;
      }
      this.sampleRate = this.decoder.getSampleRate();
      int channels = this.decoder.getChannelCount();
      int channelConfig = channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
      int minSize = AudioTrack.getMinBufferSize(this.sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
      this.trackBufferBytes = Math.max(minSize, this.bufferSize) * 2;
      this.bytesPerSecond = (long) this.sampleRate * channels * 2;
      this.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, this.sampleRate, channelConfig,
            AudioFormat.ENCODING_PCM_16BIT, this.trackBufferBytes, AudioTrack.MODE_STREAM);
      this.inputQueue.setCapacity((int) Math.max(4, this.bytesPerSecond * QUEUE_MS / 1000 / Math.max(1, this.bufferSize)));
      this.playThread = new PlayAudioThread(this);
      this.playThread.start();
   }

   AudioBuffer createBuffer(byte[] data, int length) {
      return new AudioBuffer(data, length);
   }

   /**
    * Waits up to timeout ms for the play thread to take a buffer. False means give up: the player
    * stopped or reached the end of its range.
    */
   static boolean waitForQueue(StreamAudioPlayer player, long timeout) {
      synchronized (player.lock) {
         if (!player.stopped && !player.released) {
            try {
               player.lock.wait(timeout);
            } catch (InterruptedException e) {
               return false;
            }
         }
      }
      return !player.stopped && !player.released && !player.rangeEnded;
   }

   /**
    * Runs on the play thread after each write: reports the start, ends the range, frees room in
    * the queue and holds the thread while paused.
    */
   static void onBufferWritten(StreamAudioPlayer player, AudioBuffer buffer) {
      if (!player.started) {
         player.started = true;
         if (!player.paused) {
            player.listener.onPlayStarted();
         }
      }
      if (player.endMs > 0 && buffer.getTimestamp() >= player.endMs && !player.rangeEnded) {
         player.endRange();
      }
      synchronized (player.lock) {
         player.lock.notifyAll();
         while (player.paused && !player.stopped) {
            try {
               player.lock.wait(100);
            } catch (InterruptedException e) {
               return;
            }
         }
      }
   }

   /**
    * Past the end of the range: drop what is left so the play thread runs dry and ends.
    */
   private void endRange() {
      this.rangeEnded = true;
      closeSource();
      this.inputQueue.clear();
      synchronized (this.pendingQueue) {
         this.pendingQueue.clear();
      }
      this.sourceFinished = true;
      this.allowExit = true;
      wake();
   }

   /**
    * Any failure of the source, decoder or track: stops and reports the error once.
    */
   void handleError() {
      synchronized (this) {
         if (this.stopped) {
            return;
         }
         stopPlayback(false);
      }
      this.listener.onPlayError(0);
   }

   /**
    * Natural end of the play thread: lets the track play out what it holds, then completes.
    */
   void onPlayThreadExit() {
      if (this.stopped) {
         return;
      }
      if (this.bytesPerSecond > 0) {
         SystemClock.sleep(Math.min(1000, this.trackBufferBytes * 1000L / this.bytesPerSecond));
      }
      this.stopped = true;
      releaseResources();
      this.listener.onPlayCompleted();
   }

   void resumePlayback() {
      if (this.stopped || !this.paused) {
         return;
      }
      this.paused = false;
      if (this.audioTrack != null) {
         this.audioTrack.play();
      }
      wake();
   }

   synchronized void stopPlayback(boolean notify) {
      this.stopped = true;
      this.paused = false;
      wake();
      closeSource();
      AudioTrack track = this.audioTrack;
      if (track != null) {
         try {
            track.pause();
            track.flush();
         } catch (IllegalStateException e) {
            e.printStackTrace();
         }
      }
      this.inputQueue.clear();
      synchronized (this.pendingQueue) {
         this.pendingQueue.clear();
      }
      this.playState = PlayState.READY;
      if (notify) {
         this.listener.onPlayStopped();
      }
   }

   void releaseResources() {
      if (this.released) {
         return;
      }
      if (this.playState != PlayState.READY) {
         stopPlayback(false);
      }
      this.stopped = true;
      wake();
      join(this.playThread);
      join(this.decodeThread);
      this.released = true;
      if (this.audioTrack != null) {
         this.audioTrack.release();
         this.audioTrack = null;
      }
      this.playState = PlayState.READY;
      this.controlThread.quitSafely();
   }

   private void closeSource() {
      StreamSource current = this.source;
      this.source = null;
      if (current != null) {
         try {
            current.close();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }
   }

   private static void join(Thread thread) {
      if (thread != null && thread != Thread.currentThread()) {
         try {
            thread.join(1000);
         } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
         }
      }
   }

   private void wake() {
      synchronized (this.lock) {
         this.lock.notifyAll();
      }
   }

   /**
    * The decoder's input: the downloaded buffers in order, blocking until more arrive or the
    * source finishes.
    */
   private final InputStream pendingInput = new InputStream() {
      private AudioBuffer current;
      private int offset;

      @Override
      public int read() throws IOException {
         byte[] one = new byte[1];
         return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
      }

      @Override
      public int read(byte[] b, int off, int len) throws IOException {
         if (len == 0) {
            return 0;
         }
         while (this.current == null || this.offset >= this.current.getLength()) {
            // Read before polling: the source queues its last bytes before it reports the finish.
            boolean finished = sourceFinished;
            synchronized (pendingQueue) {
               this.current = pendingQueue.poll();
            }
            this.offset = 0;
            if (this.current == null) {
               if (stopped || rangeEnded) {
                  throw new InterruptedIOException("stopped");
               }
               if (finished) {
                  return -1;
               }
               synchronized (lock) {
                  try {
                     lock.wait(50);
                  } catch (InterruptedException e) {
                     throw new InterruptedIOException("interrupted");
                  }
               }
            }
         }
         int n = Math.min(len, this.current.getLength() - this.offset);
         System.arraycopy(this.current.getData(), this.offset, b, off, n);
         this.offset += n;
         return n;
      }
   };
}
