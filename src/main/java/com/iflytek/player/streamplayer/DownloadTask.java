/*
 * Runs the player's startDownload on whichever thread executes this task.
 */
package com.iflytek.player.streamplayer;

class DownloadTask implements Runnable {
   final StreamAudioPlayer player;

   DownloadTask(StreamAudioPlayer player) {
      this.player = player;
   }

   @Override
   public void run() {
      this.player.startDownload();
   }
}
