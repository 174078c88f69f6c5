/*
 * Holds its own array of audio bytes, a count of how many are valid, and a timestamp. The
 * constructor and setData copy into a new array sized to the valid length. replaceData reuses the
 * existing array, and consume shifts the unread tail to the front. After either of those, capacity
 * can be larger than length.
 */
package com.iflytek.player.streamplayer;

public class AudioBuffer {
   private byte[] data = null;
   private int length;
   private long timestamp;

   public AudioBuffer(byte[] source, int length) {
      // Clamps length so the copy cannot read past the source; e.g. a 100-byte source with length
      // 120 copies 100 bytes.
      if (length > source.length) {
         length = source.length;
      }

      this.setData(source, 0, length);
   }

   public void consume(int count) {
      // A count equal to or above length leaves the buffer unchanged rather than emptying it; e.g.
      // length 10 and count 4 keep 6 bytes that started at index 4.
      if (count < this.length && count < this.data.length) {
         int remaining = this.length - count;
         System.arraycopy(this.data, count, this.data, 0, remaining);
         this.length = remaining;
      }
   }

   public void setTimestamp(long timestamp) {
      this.timestamp = timestamp;
   }

   public void setData(byte[] source, int offset, int length) {
      try {
         if (source == null) {
            throw new StreamBufferException("buffer cannot be null");
         }

         this.data = new byte[length];
         System.arraycopy(source, offset, this.data, 0, length);
         this.length = length;
      } catch (OutOfMemoryError e) {
      }
   }

   public boolean replaceData(byte[] source, int length) {
      // Succeeds only when the current array is big enough and the source holds at least length
      // bytes; otherwise it returns false and nothing changes.
      if (this.data != null && this.data.length >= length && source.length >= length) {
         System.arraycopy(source, 0, this.data, 0, length);
         this.length = length;
         return true;
      } else {
         return false;
      }
   }

   public byte[] getData() {
      return this.data;
   }

   public int getLength() {
      return this.length;
   }

   public int getCapacity() {
      return this.data == null ? 0 : this.data.length;
   }

   public long getTimestamp() {
      return this.timestamp;
   }
}
