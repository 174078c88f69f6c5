/*
 * Feeds decoder output into the player's input queue. Each write(byte[]) wraps the chunk in an
 * AudioBuffer from createBuffer, stamps it with the decoder's current time and offers it to
 * inputQueue. While the queue is full it calls waitForQueue with 100 between attempts. The first
 * write also settles the player's bufferSize, taken from the decoder or, when that is unknown,
 * from the frame parser. It reads and sets player fields directly, so it depends on released and
 * the player's decoder and queue being set.
 */
package com.iflytek.player.streamplayer;

import com.iflytek.codec.BaseAudioDecoder;

import java.io.OutputStream;

class PcmOutputStream extends OutputStream {
   final StreamAudioPlayer player;

   PcmOutputStream(StreamAudioPlayer player) {
      this.player = player;
   }

   @Override
   public void write(int value) {
   }

   @Override
   public void write(byte[] data) {
      if (!this.player.released && !Thread.interrupted()) {
         if (this.player.decoder != null && this.player.inputQueue != null) {
            // bufferSize is settled lazily; once it is positive, later writes skip this block.
            if (this.player.bufferSize <= 0) {
               this.player.bufferSize = (int)this.player.decoder.getOutputBufferSize();
               // SIZE_UNKNOWN means the decoder could not tell the size; derive it from the frame parser
               if (this.player.bufferSize == BaseAudioDecoder.SIZE_UNKNOWN && this.player.audioParam != null) {
                  this.player.bufferSize = this.player.formatResolver.parseFrame(this.player.audioParam, this.player.sampleRate);
               }
            }

            this.player.flushPending();
            AudioBuffer buffer = this.player.createBuffer(data, data.length);
            buffer.setTimestamp(this.player.decoder.getCurrentTime());

            // Retry until the queue accepts the buffer or waiting is aborted
            while(!this.player.released && !Thread.interrupted()) {
               boolean rejected = !this.player.inputQueue.offer(buffer);

               // Returns once the buffer is accepted or waitForQueue returns false. A full queue
               // loops again, and release or an interrupt ends the loop without queuing.
               if (!rejected || !StreamAudioPlayer.waitForQueue(this.player, 100L)) {
                  return;
               }
            }
         }
      }
   }
}
