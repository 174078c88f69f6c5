/*
 * Format parser: parseHeader yields an AudioParam and parseFrame derives a size from it.
 * isPassthrough defaults to false.
 */
package com.iflytek.player.streamplayer;

public abstract class FrameParser {
   public abstract int parseFrame(AudioParam param, long sampleRate);

   public boolean isPassthrough() {
      return false;
   }

   public abstract AudioParam parseHeader(byte[] data);
}
