/*
 * Receives the content type a StreamSource reports, at most once per source.
 */
package com.iflytek.player.streamplayer;

public interface ContentTypeListener {
   void onContentType(String contentType);
}
