/*
 * Lazily creates one shared registry that maps a path's URI scheme to a source factory: http and
 * https give an HttpStreamSource, file gives a FileStreamSource. createSource parses the scheme,
 * falls back to file when none is present, and returns a new source from the first matching entry,
 * or null.
 */
package com.iflytek.player.streamplayer;

import android.net.Uri;

import com.iflytek.utility.TextLayoutUtils;

public class StreamSourceRegistry {
   private static StreamSourceRegistry instance = null;
   private SchemeFactoryEntry[] factories;

   private StreamSourceRegistry() {
      this.factories = new SchemeFactoryEntry[]{new SchemeFactoryEntry(new String[]{"http", "https"}, new HttpStreamSourceFactory()), new SchemeFactoryEntry(new String[]{"file"}, new FileStreamSourceFactory())};
   }

   public static StreamSourceRegistry getInstance() {
      if (instance == null) {
         instance = new StreamSourceRegistry();
      }

      return instance;
   }

   // Paths without a scheme are treated as local files
   private String getScheme(String path) {
      String scheme;
      if (path == null) {
         scheme = null;
      } else {
         scheme = Uri.parse(path).getScheme();
         if (TextLayoutUtils.isBlank(scheme)) {
            scheme = "file";
         }
      }

      return scheme;
   }

   public StreamSource createSource(String path) {
      String scheme = this.getScheme(path);
      // A null path gives a null scheme, and like an unmatched scheme it makes createSource return
      // null.
      if (scheme != null) {
         SchemeFactoryEntry[] entries = this.factories;
         int count = entries.length;

         for(int index = 0; index < count; ++index) {
            SchemeFactoryEntry entry = entries[index];
            if (entry.matchesScheme(scheme)) {
               return entry.getFactory().createSource();
            }
         }
      }

      return null;
   }
}
