/*
 * Defers stopPlayback(true) on the player to whichever thread runs this task.
 */
package com.iflytek.player.streamplayer;

class StopTask implements Runnable {
   final StreamAudioPlayer player;

   StopTask(StreamAudioPlayer player) {
      this.player = player;
   }

   @Override
   public void run() {
      this.player.stopPlayback(true);
   }
}
