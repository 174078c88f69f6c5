/*
 * Describes one audio format: a numeric id, whether it can be streamed, the MIME strings or
 * extensions that select it, a decoder factory and a frame parser. CodecRegistry searches these
 * entries. Callers then get a new decoder through createDecoder and the shared parser through
 * getFrameParser.
 */
package com.iflytek.player.streamplayer;

import com.iflytek.codec.BaseAudioDecoder;

public final class CodecInfo {
   private final int id;
   private final boolean streamable;
   private final String[] mimeTypes;
   private final DecoderFactory decoderFactory;
   private final FrameParser frameParser;

   public CodecInfo(int id, boolean streamable, String[] mimeTypes, DecoderFactory decoderFactory, FrameParser frameParser) {
      this.id = id;
      this.streamable = streamable;
      this.mimeTypes = mimeTypes;
      this.decoderFactory = decoderFactory;
      this.frameParser = frameParser;
   }

   public boolean isStreamable() {
      return this.streamable;
   }

   public final boolean supportsMime(String mime) {
      // A non-streamable entry matches no MIME at all. Matching ignores case, so "Audio/MPEG"
      // matches "audio/mpeg".
      if (!this.isStreamable() || mime == null || this.mimeTypes == null) {
         return false;
      } else {
         for(int index = 0; index < this.mimeTypes.length; ++index) {
            if (this.mimeTypes[index].equalsIgnoreCase(mime)) {
               return true;
            }
         }

         return false;
      }
   }

   public int getId() {
      return this.id;
   }

   /**
    * Delegates to the factory; with the factories CodecRegistry registers, each call yields a new
    * decoder.
    */
   public BaseAudioDecoder createDecoder() {
      return this.decoderFactory.createDecoder();
   }

   public FrameParser getFrameParser() {
      return this.frameParser;
   }
}
