package com.iflytek.player.streamplayer;

/**
 * Format of a stream as read from its first frame header.
 */
public class AudioParam {
   private final int sampleRate;
   private final int bitsPerSample;
   private final int channelCount;
   private final int bitrate;

   public AudioParam(int sampleRate, int bitsPerSample, int channelCount, int bitrate) {
      this.sampleRate = sampleRate;
      this.bitsPerSample = bitsPerSample;
      this.channelCount = channelCount;
      this.bitrate = bitrate;
   }

   /**
    * The sample rate in Hz.
    */
   public int getSampleRate() {
      return this.sampleRate;
   }

   public int getBitsPerSample() {
      return this.bitsPerSample;
   }

   public int getChannelCount() {
      return this.channelCount;
   }

   /**
    * Coded bits per second, 0 when unknown.
    */
   public int getBitrate() {
      return this.bitrate;
   }
}
