/*
 * Defers the player's resumePlayback to whichever thread runs this task.
 */
package com.iflytek.player.streamplayer;

class PlayerResumeTask implements Runnable {
   final StreamAudioPlayer player;

   PlayerResumeTask(StreamAudioPlayer player) {
      this.player = player;
   }

   @Override
   public void run() {
      this.player.resumePlayback();
   }
}
