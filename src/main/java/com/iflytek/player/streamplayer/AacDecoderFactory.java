/*
 * Builds a new FaadAdtsDecoderWrapper on each call; CodecRegistry pairs this factory with its aac
 * entry.
 */
package com.iflytek.player.streamplayer;

import com.iflytek.codec.BaseAudioDecoder;
import com.iflytek.codec.FaadAdtsDecoderWrapper;

public class AacDecoderFactory extends DecoderFactory {
   @Override
   public BaseAudioDecoder createDecoder() {
      return new FaadAdtsDecoderWrapper();
   }
}
