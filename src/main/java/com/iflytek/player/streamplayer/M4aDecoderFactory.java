/*
 * Builds a new M4ADecoderWrapper on each call, for CodecRegistry's m4a entry with id 4.
 */
package com.iflytek.player.streamplayer;

import com.iflytek.codec.BaseAudioDecoder;
import com.iflytek.codec.M4ADecoderWrapper;

public class M4aDecoderFactory extends DecoderFactory {
   @Override
   public BaseAudioDecoder createDecoder() {
      return new M4ADecoderWrapper();
   }
}
