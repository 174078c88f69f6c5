/*
 * Playback hooks called around each track write and when the play thread ends normally.
 */
package com.iflytek.player.streamplayer;

public interface PlaybackListener {
   void onPlaybackEnd();

   void onBeforeWrite(AudioBuffer buffer);

   void onAfterWrite(AudioBuffer buffer);
}
