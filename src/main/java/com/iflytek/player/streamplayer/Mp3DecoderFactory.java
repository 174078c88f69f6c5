/*
 * Builds a new MP3PullDecoderWrapper on each call, for CodecRegistry's mp3 entry with id 1.
 */
package com.iflytek.player.streamplayer;

import com.iflytek.codec.BaseAudioDecoder;
import com.iflytek.codec.MP3PullDecoderWrapper;

public class Mp3DecoderFactory extends DecoderFactory {
   @Override
   public BaseAudioDecoder createDecoder() {
      return new MP3PullDecoderWrapper();
   }
}
