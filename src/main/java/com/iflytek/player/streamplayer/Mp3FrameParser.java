package com.iflytek.player.streamplayer;

/**
 * Reads MPEG audio Layer III frame headers. A header counts only when the next frame's header
 * follows it (or when it is the first thing after the ID3v2 tag and the data ends before the next).
 */
public class Mp3FrameParser extends FrameParser {
   private static final int[] BITRATES_V1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
   private static final int[] BITRATES_V2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
   private static final int[] RATES_V1 = {44100, 48000, 32000};

   /**
    * PCM bytes of one decoded frame: 1152 samples per channel for MPEG-1 rates, 576 below them.
    */
   @Override
   public int parseFrame(AudioParam param, long sampleRate) {
      int samples = sampleRate >= 32000 ? 1152 : 576;
      return samples * param.getChannelCount() * param.getBitsPerSample() / 8;
   }

   @Override
   public AudioParam parseHeader(byte[] data) {
      if (data == null) {
         return null;
      }
      int start = 0;
      if (data.length >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
         start = 10 + ((data[6] & 0x7F) << 21 | (data[7] & 0x7F) << 14 | (data[8] & 0x7F) << 7 | (data[9] & 0x7F));
         if ((data[5] & 0x10) != 0) {
            start += 10;
         }
      }
      for (int i = start; i + 4 <= data.length; i++) {
         int length = frameLength(data, i);
         if (length <= 0) {
            continue;
         }
         int next = i + length;
         boolean confirmed = next + 4 <= data.length
               ? frameLength(data, next) > 0 && (data[next + 1] & 0xFE) == (data[i + 1] & 0xFE)
                     && (data[next + 2] & 0x0C) == (data[i + 2] & 0x0C)
               : i == start;
         if (confirmed) {
            // The bitrate is averaged over the whole frames in data, so VBR gives a fair estimate.
            int rate = sampleRate(data, i);
            long bytes = 0;
            int frames = 0;
            for (int pos = i; pos + 4 <= data.length && (length = frameLength(data, pos)) > 0
                  && pos + length <= data.length; pos += length) {
               bytes += length;
               frames++;
            }
            int bitrate = frames > 0 ? (int) (bytes * 8 * rate / (frames * (rate >= 32000 ? 1152L : 576L)))
                  : bitrate(data, i) * 1000;
            return new AudioParam(rate, 16, (data[i + 3] & 0xC0) == 0xC0 ? 1 : 2, bitrate);
         }
      }
      return null;
   }

   /**
    * Length in bytes of the Layer III frame whose header starts at pos, or 0 if none does.
    */
   private static int frameLength(byte[] data, int pos) {
      if ((data[pos] & 0xFF) != 0xFF || (data[pos + 1] & 0xE0) != 0xE0) {
         return 0;
      }
      int version = (data[pos + 1] >> 3) & 3;
      int layer = (data[pos + 1] >> 1) & 3;
      int bitrateIndex = (data[pos + 2] >> 4) & 0xF;
      int rateIndex = (data[pos + 2] >> 2) & 3;
      if (version == 1 || layer != 1 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
         return 0;
      }
      int padding = (data[pos + 2] >> 1) & 1;
      int coefficient = version == 3 ? 144 : 72;
      return coefficient * bitrate(data, pos) * 1000 / sampleRate(data, pos) + padding;
   }

   private static int bitrate(byte[] data, int pos) {
      int index = (data[pos + 2] >> 4) & 0xF;
      return ((data[pos + 1] >> 3) & 3) == 3 ? BITRATES_V1[index] : BITRATES_V2[index];
   }

   private static int sampleRate(byte[] data, int pos) {
      int version = (data[pos + 1] >> 3) & 3;
      int rate = RATES_V1[(data[pos + 2] >> 2) & 3];
      // MPEG-2 halves the MPEG-1 rates, MPEG-2.5 quarters them.
      return version == 3 ? rate : version == 2 ? rate / 2 : rate / 4;
   }
}
