/*
 * Parser for formats decoded without frame parsing: it reports passthrough, parses no header
 * (null) and gives a frame size of 0.
 */
package com.iflytek.player.streamplayer;

public class PassthroughFrameParser extends FrameParser {
   @Override
   public int parseFrame(AudioParam param, long sampleRate){
      return 0;
   }
   @Override
   public AudioParam parseHeader(byte[] data) {
      return null;
   }

   @Override
   public boolean isPassthrough() {
      return true;
   }
}
