/*
 * Abstract factory that CodecInfo calls to build a decoder for its format.
 */
package com.iflytek.player.streamplayer;

import com.iflytek.codec.BaseAudioDecoder;

public abstract class DecoderFactory {
   public abstract BaseAudioDecoder createDecoder();
}
