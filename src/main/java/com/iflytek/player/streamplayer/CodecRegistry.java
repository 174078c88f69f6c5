/*
 * Lazily creates one shared registry holding three codec entries, ids 1, 3 and 4 for mp3, aac and
 * m4a. It resolves a codec by id or by MIME type or extension. Lookups scan the array in order and
 * return the first streamable match, or null.
 */
package com.iflytek.player.streamplayer;

public class CodecRegistry {
   private static CodecRegistry instance = null;
   /**
    * The m4a entry uses PassthroughFrameParser, whose parse methods return 0 and null instead of
    * reading frames.
    */
   private CodecInfo[] codecs = new CodecInfo[]{
      new CodecInfo(1, true, new String[]{"mp3", "audio/mpeg", "audio/mp3"}, new Mp3DecoderFactory(), new Mp3FrameParser()),
      new CodecInfo(3, true, new String[]{"aac", "audio/aac"}, new AacDecoderFactory(), new AacFrameParser()),
      new CodecInfo(4, true, new String[]{"m4a", "audio/m4a", "audio/mp4a"}, new M4aDecoderFactory(), new PassthroughFrameParser())
   };

   private CodecRegistry() {
   }

   public static final CodecRegistry getInstance() {
      if (instance == null) {
         instance = new CodecRegistry();
      }

      return instance;
   }

   /**
    * Returns null for an id no entry carries; e.g. findById(2) scans all three entries and returns
    * null.
    */
   public final CodecInfo findById(int id) {
      CodecInfo[] all = this.codecs;
      int count = all.length;

      for(int index = 0; index < count; ++index) {
         CodecInfo codec = all[index];
         // Non-streamable entries are skipped.
         if (codec.isStreamable() && codec.getId() == id) {
            return codec;
         }
      }

      return null;
   }

   /**
    * supportsMime rejects non-streamable entries.
    */
   public final CodecInfo findByMime(String mime) {
      for(int index = 0; index < this.codecs.length; ++index) {
         CodecInfo codec = this.codecs[index];
         if (codec.supportsMime(mime)) {
            return codec;
         }
      }

      return null;
   }
}
