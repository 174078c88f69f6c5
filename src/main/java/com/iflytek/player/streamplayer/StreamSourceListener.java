/*
 * Lifecycle callbacks a StreamSource fires: start, error code, total length, pause and finish.
 */
package com.iflytek.player.streamplayer;

public interface StreamSourceListener {
   void onStart();

   void onError(int code);

   void onProgress(long length);

   void onPause();

   void onFinish();
}
