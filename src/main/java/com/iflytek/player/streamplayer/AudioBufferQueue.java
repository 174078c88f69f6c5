/*
 * Collects audio buffers in arrival order: producers call offer and a consumer calls poll. It can
 * total the queued bytes across buffers. discardBytes drops bytes from the head across buffer
 * boundaries and trims the first surviving buffer through AudioBuffer.consume. toByteArray
 * flattens the queue into one contiguous array.
 */
package com.iflytek.player.streamplayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * FIFO of AudioBuffer. The default capacity of -1 leaves it unbounded. size and isEmpty read the
 * list without taking its lock; the other methods hold it.
 */
public class AudioBufferQueue {
   private ArrayList<AudioBuffer> buffers = new ArrayList<>(10);
   private int capacity = -1;

   public int getTotalBytes() {
      int total = 0;
      synchronized(this.buffers) {
         int count = this.buffers.size();
         int index = 0;

         // Sums getLength rather than capacity, so bytes already consumed from a buffer are not
         // counted; null entries are skipped.
         while(true) {
            if (index >= count) {
               break;
            }

            try {
               AudioBuffer buffer;
               if ((buffer = this.buffers.get(index)) != null) {
                  total += buffer.getLength();
               }
            } catch (IndexOutOfBoundsException e) {
               e.printStackTrace();
               break;
            }

            ++index;
         }

         return total;
      }
   }

   public void discardBytes(int count) {
      synchronized(this.buffers) {
         // Removes whole buffers while their length fits in count, then trims the first longer
         // one. E.g. lengths 4 and 10 with count 7: the first buffer is removed and 3 bytes are
         // consumed from the second, leaving 7. A buffer whose length equals count is removed
         // whole.
         while(!this.buffers.isEmpty() && count > 0) {
            AudioBuffer buffer = this.buffers.get(0);
            int length = buffer.getLength();
            if (length > count) {
               buffer.consume(count);
               break;
            }

            this.buffers.remove(0);
            count -= length;
         }

      }
   }

   public boolean offer(AudioBuffer buffer) {
      // Returns false without adding when the queue is at capacity.
      if (!this.isFull()) {
         synchronized(this.buffers) {
            return this.buffers.add(buffer);
         }
      }

      return false;
   }

   public AudioBuffer poll() {
      try {
         synchronized(this.buffers) {
            // Removes from the head, so buffers leave in the order offer added them; an empty
            // queue gives null at once instead of blocking.
            if (this.buffers.size() <= 0) {
               return null;
            } else {
               return this.buffers.remove(0);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   public void setCapacity(int capacity) {
      this.capacity = capacity;
   }

   public void clear() {
      synchronized(this.buffers) {
         this.buffers.clear();
      }

      // Asks the VM for a collection so the dropped arrays can be reclaimed.
      System.gc();
   }

   public int size() {
      return this.buffers.size();
   }

   public boolean isEmpty() {
      return this.buffers.isEmpty();
   }

   // A negative capacity means the queue is unbounded
   public boolean isFull() {
      int count = this.size();
      // With capacity 0 the queue counts as full from the start, so offer rejects every buffer.
      return this.capacity >= 0 && count >= this.capacity;
   }

   /**
    * Joins the valid bytes of each buffer in queue order. Returns null for an empty queue.
    */
   public byte[] toByteArray() throws IOException {
      synchronized(this.buffers) {
         int count;
         if ((count = this.buffers.size()) <= 0) {
            return null;
         } else {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            for(int index = 0; index < count; ++index) {
               AudioBuffer buffer;
               if ((buffer = this.buffers.get(index)) != null) {
                  // Writes only the valid getLength bytes of each buffer, never the spare capacity
                  // beyond them.
                  stream.write(buffer.getData(), 0, buffer.getLength());
               }
            }

            byte[] result = stream.toByteArray();
            stream.close();
            return result;
         }
      }
   }
}
