/*
 * Receives byte chunks pushed by a StreamSource; length counts the valid bytes in data.
 */
package com.iflytek.player.streamplayer;

public interface DataSink {
   void write(byte[] data, int length);
}
