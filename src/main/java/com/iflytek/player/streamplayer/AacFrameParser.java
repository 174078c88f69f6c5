package com.iflytek.player.streamplayer;

import org.jcodec.codecs.aac.ADTSParser;

import java.nio.ByteBuffer;

/**
 * Reads ADTS frame headers of an AAC stream. A header counts only when the next frame's sync word
 * follows it, or when it starts the data and the data ends before the next.
 */
public class AacFrameParser extends FrameParser {

   /**
    * PCM bytes of one decoded frame, 1024 samples per channel.
    */
   @Override
   public int parseFrame(AudioParam param, long sampleRate) {
      return 1024 * param.getChannelCount() * param.getBitsPerSample() / 8;
   }

   @Override
   public AudioParam parseHeader(byte[] data) {
      if (data == null) {
         return null;
      }
      for (int i = 0; i + 7 <= data.length; i++) {
         if (!isSync(data, i)) {
            continue;
         }
         ADTSParser.Header header = ADTSParser.read(ByteBuffer.wrap(data, i, data.length - i));
         if (header == null || header.getSize() <= 7 || header.getSampleRate() <= 0) {
            continue;
         }
         int next = i + header.getSize();
         if (next + 2 <= data.length ? isSync(data, next) : i == 0) {
            // The bitrate is averaged over the whole frames in data, 1024 samples each.
            long bytes = 0;
            int frames = 0;
            for (int pos = i; pos + 7 <= data.length && isSync(data, pos); frames++) {
               ADTSParser.Header frame = ADTSParser.read(ByteBuffer.wrap(data, pos, data.length - pos));
               if (frame == null || frame.getSize() <= 7 || pos + frame.getSize() > data.length) {
                  break;
               }
               bytes += frame.getSize();
               pos += frame.getSize();
            }
            int channels = header.getChanConfig() == 1 ? 1 : 2;
            int bitrate = frames > 0 ? (int) (bytes * 8 * header.getSampleRate() / (frames * 1024L))
                  : header.getSize() * 8 * header.getSampleRate() / 1024;
            return new AudioParam(header.getSampleRate(), 16, channels, bitrate);
         }
      }
      return null;
   }

   private static boolean isSync(byte[] data, int pos) {
      return (data[pos] & 0xFF) == 0xFF && (data[pos + 1] & 0xF6) == 0xF0;
   }
}
