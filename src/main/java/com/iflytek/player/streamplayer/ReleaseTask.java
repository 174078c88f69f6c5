/*
 * Defers the player's releaseResources to whichever thread runs this task.
 */
package com.iflytek.player.streamplayer;

class ReleaseTask implements Runnable {
   final StreamAudioPlayer player;

   ReleaseTask(StreamAudioPlayer player) {
      this.player = player;
   }

   @Override
   public void run() {
      this.player.releaseResources();
   }
}
