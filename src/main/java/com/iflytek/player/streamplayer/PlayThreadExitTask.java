/*
 * Posted by PlayAudioThread when it ends without a stop, so onPlayThreadExit runs on the handler's
 * thread.
 */
package com.iflytek.player.streamplayer;

class PlayThreadExitTask implements Runnable {
   final PlayAudioThread playThread;

   PlayThreadExitTask(PlayAudioThread playThread) {
      this.playThread = playThread;
   }

   @Override
   public void run() {
      this.playThread.player.onPlayThreadExit();
   }
}
