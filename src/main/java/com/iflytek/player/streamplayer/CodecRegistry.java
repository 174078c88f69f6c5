package com.iflytek.player.streamplayer;

/**
 * Lazily created registry of codecs. Both lookups return the first matching entry in array order.
 */
public class CodecRegistry {
   private static CodecRegistry instance = null;
   private CodecInfo[] codecs = new CodecInfo[]{
      new CodecInfo(1, true, new String[]{"mp3", "audio/mpeg", "audio/mp3"}, new Mp3DecoderFactory(), new Mp3FrameParser()),
      new CodecInfo(3, false, new String[]{"aac", "audio/aac"}, new AacDecoderFactory(), new AacFrameParser()),
      new CodecInfo(4, false, new String[]{"m4a", "audio/m4a", "audio/mp4a"}, new M4aDecoderFactory(), new PassthroughFrameParser())
   };

   private CodecRegistry() {
   }

   public static final CodecRegistry getInstance() {
      if (instance == null) {
         instance = new CodecRegistry();
      }

      return instance;
   }

   public final CodecInfo findById(int id) {
      CodecInfo[] all = this.codecs;
      int count = all.length;

      for(int index = 0; index < count; ++index) {
         CodecInfo codec = all[index];
         // Non-streamable entries are skipped, so with this table only id 1 is found and ids 3 and
         // 4 return null.
         if (codec.isStreamable() && codec.getId() == id) {
            return codec;
         }
      }

      return null;
   }

   /**
    * supportsMime rejects non-streamable entries, so "audio/aac" returns null here.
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
