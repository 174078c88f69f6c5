package com.iflytek.player.streamplayer;

/**
 * A buffer was handed bad data, such as a null array.
 */
public class StreamBufferException extends RuntimeException {

   public StreamBufferException(String message) {
      super(message);
   }
}
