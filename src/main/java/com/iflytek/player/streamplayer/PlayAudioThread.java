/*
 * Consumer thread that starts the audio track, then keeps polling inputQueue and writing each
 * buffer's data to the track. For each buffer it updates timestamps and play state and notifies
 * the playback listener before and after the write. On an empty poll it keeps looping until the
 * source has finished, the pending queue is empty, exit is allowed and the idle count passes 3;
 * then it reports playback end. On exit it stops the track and, unless the player was stopped,
 * posts PlayThreadExitTask to the player's handler.
 */
package com.iflytek.player.streamplayer;

import com.iflytek.player.PlayState;
import com.iflytek.utility.LogUtil;

class PlayAudioThread extends Thread {
   final StreamAudioPlayer player;

   PlayAudioThread(StreamAudioPlayer player) {
      this.player = player;
   }

   @Override
   public void run() {
      // Counts empty polls seen once the other exit conditions hold. It is not reset when buffers
      // arrive again, so the fourth such pass in total ends the loop.
      int idleCount = 0;
      this.player.audioTrack.play();

      while(!this.player.stopped) {
         try {
            AudioBuffer buffer = this.player.inputQueue.poll();
            if (buffer != null) {
               byte[] data = buffer.getData();
               if (data != null) {
                  this.player.hasAudioData = true;
                  this.player.playState = PlayState.PLAYING;
                  // Shifts the previous position into previousTimestamp before taking this
                  // buffer's decoder time.
                  this.player.previousTimestamp = this.player.timestamp;
                  this.player.timestamp = buffer.getTimestamp();
                  if (this.player.playbackListener != null) {
                     this.player.playbackListener.onBeforeWrite(buffer);
                  }

                  this.player.audioTrack.write(data, 0, data.length);
                  if (this.player.playbackListener != null) {
                     this.player.playbackListener.onAfterWrite(buffer);
                  }

                  StreamAudioPlayer.onBufferWritten(this.player, buffer);
                  continue;
               }
            }

            // Reached both when poll returns null and when a buffer has no data array.
            this.player.hasAudioData = false;
            // Keep polling until the source is done, all data is drained and more than three idle passes went by
            if (!this.player.sourceFinished || !this.player.pendingQueue.isEmpty() || !this.player.allowExit || ++idleCount <= 3) {
               continue;
            }

            LogUtil.log("StreamAudioPlayer", "PlayAudioThread exit...");
            if (this.player.playbackListener != null) {
               this.player.playbackListener.onPlaybackEnd();
            }
         } catch (Exception e) {
            e.printStackTrace();
            this.player.handleError();
         }
         break;
      }

      if (this.player.audioTrack != null) {
         this.player.audioTrack.stop();
      }

      // When stopped is set the exit callback is not posted; it is posted after a natural end or
      // an error.
      if (!this.player.stopped) {
         this.player.handler.post(new PlayThreadExitTask(this));
      }

      LogUtil.log("StreamAudioPlayer", "PlayAudioThread complete...");
   }
}
