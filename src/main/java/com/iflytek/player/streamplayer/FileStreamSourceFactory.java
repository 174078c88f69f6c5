/*
 * Creates a FileStreamSource; StreamSourceRegistry uses it for file URIs and paths without a
 * scheme.
 */
package com.iflytek.player.streamplayer;

public class FileStreamSourceFactory extends StreamSourceFactory {
   @Override
   public StreamSource createSource() {
      return new FileStreamSource();
   }
}
