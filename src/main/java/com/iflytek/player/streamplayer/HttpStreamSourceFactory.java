/*
 * Creates an HttpStreamSource; StreamSourceRegistry uses it for http and https paths.
 */
package com.iflytek.player.streamplayer;

public class HttpStreamSourceFactory extends StreamSourceFactory {
   @Override
   public StreamSource createSource() {
      return new HttpStreamSource();
   }
}
