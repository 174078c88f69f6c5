/*
 * Captures a path and an integer offset so the player's loadSource can run with them later, on
 * whichever thread executes this task.
 */
package com.iflytek.player.streamplayer;

class LoadSourceTask implements Runnable {
   final StreamAudioPlayer player;
   String url;
   int offset;

   LoadSourceTask(StreamAudioPlayer player, String url, int offset) {
      this.player = player;
      this.url = url;
      this.offset = offset;
   }

   @Override
   public void run() {
      this.player.loadSource(this.url, this.offset);
   }
}
