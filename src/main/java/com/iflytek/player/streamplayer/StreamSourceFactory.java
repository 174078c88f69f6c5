/*
 * Abstract factory that StreamSourceRegistry calls to create a source for a matched scheme.
 */
package com.iflytek.player.streamplayer;

public abstract class StreamSourceFactory {
   public abstract StreamSource createSource();
}
